/*
 * Back button handler that hides the soft keyboard first and then finishes PatientSearchActivity.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.support.util.KeyboardUtil;

class SearchBackClickListener implements View.OnClickListener {
    final PatientSearchActivity activity;

    SearchBackClickListener(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtil.hideKeyboard(activity);
        activity.finish();
    }
}
