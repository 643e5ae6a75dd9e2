/*
 * Save button of the remark popup: closes the popup, copies the EditText content into
 * activity.remarkText, then calls the wrapped listener, if there is one, with the same view.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

// Listener to save remark text
class SaveRemarkClickListener implements View.OnClickListener {
    final MedicalRecordActivity activity;
    private final View.OnClickListener listener;
    private final PopupWindow popupWindow;
    private final EditText editText;

    SaveRemarkClickListener(MedicalRecordActivity activity, PopupWindow popupWindow, EditText editText, View.OnClickListener listener) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
        // This is stored before the wrapped listener runs, so that listener can read the new text
        // from remarkText.
        activity.remarkText = editText.getText().toString();
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
