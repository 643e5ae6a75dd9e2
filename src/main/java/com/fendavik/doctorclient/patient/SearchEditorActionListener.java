/*
 * Runs the same search as SearchClickListener when the keyboard's search action fires: noFilter
 * reflects whether the trimmed text is empty, paging restarts at page 0 and the in-hospital list
 * reloads.
 */
package com.fendavik.doctorclient.patient;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fendavik.support.util.KeyboardUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final PatientIndexFragment fragment;
    SearchEditorActionListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(fragment.searchEdit.getText().toString().trim()))
                fragment.noFilter = true;
            else
                fragment.noFilter = false;

            fragment.fetchAll = true;
            fragment.page = 0;

            fragment.loadInPatientsPage();
            KeyboardUtil.hideKeyboard(fragment.getActivity());
        }
        // Returns false even after handling, so the event is not reported as consumed and the
        // editor may still apply its default handling.
        return false;
    }
}
