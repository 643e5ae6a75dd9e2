/*
 * Handler whose every message shows the soft keyboard for the reply input; the message contents
 * are ignored. ShowReplyInputClickListener posts to it with a delay.
 */
package com.fendavik.doctorclient.patient;

import android.os.Handler;
import android.os.Message;

import com.fendavik.support.util.KeyboardUtil;

class AnswerReplyHandler extends Handler {
	
	final AnswerReplyActivity activity;
	AnswerReplyHandler(AnswerReplyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		KeyboardUtil.showKeyboard(activity, activity.replyInput);
	}
}
