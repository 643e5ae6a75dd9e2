/*
 * Hides the soft keyboard through KeyboardUtil each time a touch begins on the listened view, and
 * returns false so the touch is not consumed.
 */
package com.fendavik.support;

import android.view.MotionEvent;
import android.view.View;

import com.fendavik.support.util.KeyboardUtil;

class ActivityTouchListener implements View.OnTouchListener {
	final ConversationActivity activity;

	ActivityTouchListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			KeyboardUtil.hideKeyboard(activity);
			break;
		}
		return false;
	}
}
