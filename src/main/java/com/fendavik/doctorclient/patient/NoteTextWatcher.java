/*
 * Text watcher that updates the character counter after each edit, showing the current length over
 * 200, for example "37/200".
 */
package com.fendavik.doctorclient.patient;

import android.text.Editable;
import android.text.TextWatcher;

class NoteTextWatcher implements TextWatcher {
	final AddNoteActivity activity;
	NoteTextWatcher(AddNoteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onTextChanged(CharSequence chars, int i1, int i2, int i3) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence chars, int i1, int i2, int i3) {
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		activity.countText.setText(editable.length()+"/200");
	}
}
