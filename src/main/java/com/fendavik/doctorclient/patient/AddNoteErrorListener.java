/*
 * Handles a failed add-note request: the activity's right button becomes clickable again and the
 * loading dialog is dismissed, so the note can be submitted again.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

class AddNoteErrorListener implements Response.ErrorListener {
	final AddNoteActivity activity;
	AddNoteErrorListener(AddNoteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.btnRight.setClickable(true);
		DialogHelper.dismissLoading();
	}
}
