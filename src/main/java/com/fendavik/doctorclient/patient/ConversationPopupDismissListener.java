/*
 * Closes the given popup window on click for MConversationActivity; the activity reference is
 * stored, but the click only dismisses the popup.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.PopupWindow;

// Listener to dismiss popup window
class ConversationPopupDismissListener implements View.OnClickListener {
    final MConversationActivity activity;
    private final PopupWindow popupWindow;

    ConversationPopupDismissListener(MConversationActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
    }
}
