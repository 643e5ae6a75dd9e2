/*
 * Runs a search from the button: blank or whitespace-only text sets noFilter, any other text
 * clears it. It then resets paging to page 0 with fetchAll, loads the in-hospital list and hides
 * the keyboard.
 */
package com.fendavik.doctorclient.patient;

import android.text.TextUtils;
import android.view.View;

import com.fendavik.support.util.KeyboardUtil;

class SearchClickListener implements View.OnClickListener {
    final PatientIndexFragment fragment;

    SearchClickListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(fragment.searchEdit.getText().toString().trim()))
            fragment.noFilter = true;
        else
            fragment.noFilter = false;

        fragment.fetchAll = true;
        fragment.page = 0;

        fragment.loadInPatientsPage();
        KeyboardUtil.hideKeyboard(fragment.getActivity());
    }
}
