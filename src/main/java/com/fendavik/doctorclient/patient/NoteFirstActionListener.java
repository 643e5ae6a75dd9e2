/*
 * Click handler that opens the add-note screen's date picker through showDatePicker.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class NoteFirstActionListener implements View.OnClickListener {
	final AddNoteActivity activity;
	NoteFirstActionListener(AddNoteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showDatePicker();
	}
}
