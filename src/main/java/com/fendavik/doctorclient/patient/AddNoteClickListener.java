/*
 * Click listener that calls saveNote on its AddNoteActivity for every click on the view it is set
 * on.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class AddNoteClickListener implements View.OnClickListener {
	final AddNoteActivity activity;

	AddNoteClickListener(AddNoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveNote();
	}
}
