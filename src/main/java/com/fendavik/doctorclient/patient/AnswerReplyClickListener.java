/*
 * Click handler that passes each tap to the activity's submitReply, which does all the submission
 * work.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class AnswerReplyClickListener implements View.OnClickListener {
	final AnswerReplyActivity activity;
	AnswerReplyClickListener(AnswerReplyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.submitReply();
	}
}
