/*
 * Search button handler that starts a fresh search by passing true, the same argument the keyboard
 * and history searches use.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final PatientSearchActivity activity;

    SearchButtonClickListener(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.search(true);
    }
}
