/*
 * Text watcher on the search field that refilters history after every edit and shows the clear
 * button only while the field holds text.
 */
package com.fendavik.doctorclient.patient;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final PatientSearchActivity activity;

    SearchTextWatcher(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.filterHistory(s);
        if (s.length() > 0) {
            activity.clearContentButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            activity.clearContentButton.setVisibility(View.INVISIBLE);
        }
    }
}
