/*
 * Opens the filter popup: it hides the soft keyboard first, then shows the popup and hides the
 * patient-count hint, which PopupDismissListener shows again when the popup closes.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.support.util.KeyboardUtil;

class FilterOpenClickListener implements View.OnClickListener {
    final PatientIndexFragment fragment;
    FilterOpenClickListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        KeyboardUtil.hideKeyboard(fragment.getActivity());
        fragment.showFilterPopup();
        fragment.hintText.setVisibility(View.INVISIBLE);
    }
}
