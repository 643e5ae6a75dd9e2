package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fendavik.doctorclient.entity.PatientNote;

/**
 * Opens the tapped note in AddNoteActivity as "data" for editing. The position indexes
 * activity.notes directly, so the list and adapter must stay in step.
 */
class NoteItemClickListener implements AdapterView.OnItemClickListener {
    NoteItemClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    final NotesActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int posistion, long id) {
        Intent addNoteIntent = new Intent(activity.getApplicationContext(), AddNoteActivity.class);
        PatientNote item = activity.notes.get(posistion);
        addNoteIntent.putExtra("data", item);
        addNoteIntent.putExtra("patientUID", activity.patientUid);
        addNoteIntent.putExtra("patientName", activity.getIntent().getStringExtra("patientName"));
        activity.startActivityForResult(addNoteIntent, 101);
    }
}
