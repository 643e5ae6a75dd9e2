/*
 * Whatever message it receives, it plays the ringtone and shows a reminder dialog with the
 * patientName and content extras of the notes activity's intent on two lines. Dismissing the
 * dialog runs ReminderDismissListener, which ends the activity.
 */
package com.fendavik.doctorclient.patient;

import android.os.Handler;
import android.os.Message;

import com.fendavik.doctorclient.util.DialogUtil;

class NoteReminderHandler extends Handler {
    NoteReminderHandler(NotesActivity activity) {
        this.activity = activity;
    }

    final NotesActivity activity;

    @Override
    public void handleMessage(Message msg) {
        activity.playRingtone();
        String reminderText = activity.getIntent().getStringExtra("patientName") + "\n" + activity.getIntent().getStringExtra("content");
        DialogUtil.showSingleDialog(activity, "备注提醒", reminderText, "确定", null).setOnDismissListener(new ReminderDismissListener(this));

    }
}
