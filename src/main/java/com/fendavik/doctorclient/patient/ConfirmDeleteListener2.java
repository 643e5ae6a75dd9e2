/*
 * Confirm-button handler of the delete dialog: it reaches the notes activity through the owning
 * DeleteNoteClickListener and its adapter, and asks it to delete this note by its clock uid.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.entity.PatientNote;

class ConfirmDeleteListener2 implements View.OnClickListener {
    ConfirmDeleteListener2(DeleteNoteClickListener deleteNoteClickListener, PatientNote note) {
        this.owner = deleteNoteClickListener;
        this.note = note;
    }

    final DeleteNoteClickListener owner;
    private final PatientNote note;

    @Override
    public void onClick(View v) {
        owner.adapter.activity.deleteNote(note.getClockUid());
    }
}
