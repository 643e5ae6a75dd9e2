/*
 * Row click handler that opens AddNoteActivity to edit an existing note. The note goes under
 * "data", next to the patient uid and the patientName extra taken from the notes activity's own
 * intent, and the screen is started for a result with request code 101.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.entity.PatientNote;

class EditNoteClickListener implements View.OnClickListener {
    EditNoteClickListener(NotesActivity.MAdapter adapter, PatientNote note) {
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
