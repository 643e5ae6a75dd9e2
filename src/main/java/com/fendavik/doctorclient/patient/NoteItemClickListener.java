package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendavik.doctorclient.entity.PatientNote;

/**
 * Opens the tapped note in AddNoteActivity as "data" for editing. The list's header rows come
 * before the notes, so they are taken off the position.
 */
class NoteItemClickListener implements AdapterView.OnItemClickListener {
    NoteItemClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    final NotesActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent addNoteIntent = new Intent(activity.getApplicationContext(), AddNoteActivity.class);
        PatientNote item = activity.notes.get(position - ((ListView) parent).getHeaderViewsCount());
        addNoteIntent.putExtra("data", item);
        addNoteIntent.putExtra("patientUID", activity.patientUid);
        addNoteIntent.putExtra("patientName", activity.getIntent().getStringExtra("patientName"));
        activity.startActivityForResult(addNoteIntent, 101);
    }
}
