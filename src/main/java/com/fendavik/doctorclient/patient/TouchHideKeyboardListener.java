/*
 * Hides the soft keyboard as soon as a touch begins on the view.
 */
package com.fendavik.doctorclient.patient;

import android.view.MotionEvent;
import android.view.View;

import com.fendavik.support.util.KeyboardUtil;

class TouchHideKeyboardListener implements View.OnTouchListener {
	final AnswerReplyActivity activity;
	TouchHideKeyboardListener(AnswerReplyActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			KeyboardUtil.hideKeyboard(activity);
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
