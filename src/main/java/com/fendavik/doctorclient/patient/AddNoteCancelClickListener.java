/*
 * Click handler that closes the owning AddNoteActivity's date dialog and leaves its calendar and
 * labels untouched.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class AddNoteCancelClickListener implements View.OnClickListener {
	final AddNoteActivity activity;

	AddNoteCancelClickListener(AddNoteActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
        activity.dateDialog.dismiss();
    }
}
