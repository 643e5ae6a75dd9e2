package com.fendavik.support;

import android.view.View;

class InputFocusClickListener implements View.OnClickListener {
	final ConversationActivity activity;

	InputFocusClickListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The scroll is posted after 500 ms, and only when the input already has focus.
		if (activity.inputEdit.hasFocus()) {
			activity.handler.sendEmptyMessageDelayed(ConversationActivity.MSG_SCROLL_TO_END, 500);
		}
	}
}
