/*
 * Shows the patient-count hint again whenever the filter popup closes, undoing the hide done by
 * FilterOpenClickListener.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final PatientIndexFragment fragment;
    PopupDismissListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDismiss() {
        fragment.hintText.setVisibility(View.VISIBLE);
    }
}
