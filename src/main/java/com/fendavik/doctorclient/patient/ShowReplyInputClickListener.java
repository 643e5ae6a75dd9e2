/*
 * Shows the reply input's parent container, then asks AnswerReplyHandler to show the keyboard 200
 * ms later, once the view is visible.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class ShowReplyInputClickListener implements View.OnClickListener {
	final AnswerReplyActivity activity;
	ShowReplyInputClickListener(AnswerReplyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		((View)activity.replyInput.getParent()).setVisibility(View.VISIBLE);
		activity.handler.sendEmptyMessageDelayed(0, 200);
	}
}
