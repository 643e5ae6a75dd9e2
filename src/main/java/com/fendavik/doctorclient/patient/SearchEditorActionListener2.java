/*
 * Runs a fresh search when the keyboard's search action is pressed; other editor actions are
 * ignored here.
 */
package com.fendavik.doctorclient.patient;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    final PatientSearchActivity activity;

    SearchEditorActionListener2(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.search(true);
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still runs
        // after the search.
        return false;
    }
}
