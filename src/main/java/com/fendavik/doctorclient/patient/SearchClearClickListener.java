/*
 * Clear button handler that empties the search field in place and gives it focus again.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final PatientSearchActivity activity;

    SearchClearClickListener(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clears the existing Editable instead of setting new text.
        activity.searchEdit.getText().clear();
        activity.searchEdit.requestFocus();
    }
}
