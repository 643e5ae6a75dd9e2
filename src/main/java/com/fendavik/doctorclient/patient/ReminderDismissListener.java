/*
 * When the reminder dialog closes, it releases and clears the activity's ringtone player, if there
 * is one, and then finishes the notes activity.
 */
package com.fendavik.doctorclient.patient;

import android.widget.PopupWindow;

class ReminderDismissListener implements PopupWindow.OnDismissListener {
    ReminderDismissListener(NoteReminderHandler h) {
        this.handler = h;
    }

    final NoteReminderHandler handler;

    @Override
    public void onDismiss() {
        if (handler.activity.player != null) {
            handler.activity.player.release();
            handler.activity.player = null;
        }
        handler.activity.finish();
    }
}
