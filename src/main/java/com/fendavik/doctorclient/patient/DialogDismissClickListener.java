/*
 * Click handler that closes the AlertDialog given at construction; the click does nothing else.
 */
package com.fendavik.doctorclient.patient;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final AddNoteActivity activity;
	private final AlertDialog dialog;
	DialogDismissClickListener(AddNoteActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
