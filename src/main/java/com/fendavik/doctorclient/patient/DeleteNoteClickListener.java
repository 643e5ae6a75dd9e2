/*
 * Delete control handler for one note row: it shows a two-button confirmation dialog on the
 * adapter's activity. Only the confirm button, through ConfirmDeleteListener2, carries the note on
 * to deletion; cancel gets null.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.entity.PatientNote;
import com.fendavik.support.util.DialogHelper;

class DeleteNoteClickListener implements View.OnClickListener {
    DeleteNoteClickListener(NotesActivity.MAdapter adapter, PatientNote note) {
        this.adapter = adapter;
        this.note = note;
    }

    final NotesActivity.MAdapter adapter;
    private final PatientNote note;

    @Override
    public void onClick(View v) {
        DialogHelper.showDoubleButtonDialog(adapter.activity, "是否确认删除该条备注提醒？", new String[]{"确定", "取消"}, new ConfirmDeleteListener2(this, note), null);
    }
}
