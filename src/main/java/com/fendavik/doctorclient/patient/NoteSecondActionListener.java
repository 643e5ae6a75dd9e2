/*
 * Click handler that opens the add-note screen's time picker through showTimePicker.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class NoteSecondActionListener implements View.OnClickListener {
	final AddNoteActivity activity;
	NoteSecondActionListener(AddNoteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showTimePicker();
	}
}
