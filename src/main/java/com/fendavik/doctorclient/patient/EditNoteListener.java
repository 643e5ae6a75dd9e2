/*
 * Opens AddNoteActivity to edit the note bound to this listener, building the same intent as
 * EditNoteClickListener: "data" carries the note, plus the patient uid and the inherited
 * patientName, started for a result under request code 101.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.entity.PatientNote;

class EditNoteListener implements View.OnClickListener {
    EditNoteListener(NotesActivity.MAdapter adapter, PatientNote note) {
        this.adapter = adapter;
        this.note = note;
    }

    final NotesActivity.MAdapter adapter;
    private final PatientNote note;

    @Override
    public void onClick(View v) {
        Intent addNoteIntent = new Intent(adapter.activity.getApplicationContext(), AddNoteActivity.class);
        addNoteIntent.putExtra("data", note);
        addNoteIntent.putExtra("patientUID", adapter.activity.patientUid);
        addNoteIntent.putExtra("patientName", adapter.activity.getIntent().getStringExtra("patientName"));
        adapter.activity.startActivityForResult(addNoteIntent, 101);
    }
}
