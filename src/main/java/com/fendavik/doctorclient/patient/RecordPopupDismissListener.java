/*
 * Closes the given popup window on click for MedicalRecordActivity; the activity reference is
 * kept, but the click does nothing else.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.PopupWindow;

// Listener to dismiss popup window
class RecordPopupDismissListener implements View.OnClickListener {
    final MedicalRecordActivity activity;
    private final PopupWindow popupWindow;

    RecordPopupDismissListener(MedicalRecordActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
    }
}
