/*
 * Click handler that opens AddNoteActivity for a new note, passing the notes screen's patient uid
 * and the patientName extra it was itself started with, under request code 101; it sets no "data"
 * extra, unlike the edit paths.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

class AddNoteClickListener2 implements View.OnClickListener {
    AddNoteClickListener2(NotesActivity activity) {
        this.activity = activity;
    }

    final NotesActivity activity;

    @Override
    public void onClick(View view) {
        Intent addNoteIntent = new Intent(activity.getApplicationContext(), AddNoteActivity.class);
        addNoteIntent.putExtra("patientUID", activity.patientUid);
        addNoteIntent.putExtra("patientName", activity.getIntent().getStringExtra("patientName"));
        activity.startActivityForResult(addNoteIntent, 101);
    }
}
