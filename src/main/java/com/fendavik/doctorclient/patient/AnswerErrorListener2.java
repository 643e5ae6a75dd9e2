/*
 * On a failed reply submission, makes the activity's submit button clickable again so the reply
 * can be sent again.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AnswerErrorListener2 implements Response.ErrorListener {
	
	final AnswerReplyActivity activity;
	AnswerErrorListener2(AnswerReplyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.submitButton.setClickable(true);
	}
}
