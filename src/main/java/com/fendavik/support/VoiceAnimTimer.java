/*
 * Animates the speaker icon of a voice message row while the message plays. Each tick picks one of
 * three frames from the remaining time and places it on the left for TYPE_LEFT rows and on the
 * right otherwise. onFinish puts back the still icon. VoicePreparedListener starts the timer when
 * playback begins, and VoiceCompletionListener ends it.
 */
package com.fendavik.support;

import android.os.CountDownTimer;
import android.widget.TextView;

class VoiceAnimTimer extends CountDownTimer {
	final ConversationActivity.MAdapter adapter;
	private final TextView textView;
	private final int viewType;

	VoiceAnimTimer(ConversationActivity.MAdapter mAdapter, long millisInFuture, long countDownInterval, int type, TextView tv) {
		super(millisInFuture, countDownInterval);
		adapter = mAdapter;
		viewType = type;
		textView = tv;
	}

	@Override
	public void onFinish() {
		if (viewType == adapter.TYPE_LEFT) {
			textView.setCompoundDrawablesWithIntrinsicBounds(adapter.activity.getResources().getDrawable(
					R.drawable.rc_voice_icon_left), null, null, null);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, adapter.activity.getResources().getDrawable(
					R.drawable.rc_voice_icon_right), null);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Remaining time is counted in 300 ms steps, and the remainder mod 3 picks the frame. For
		// example, 2700 ms left gives 9, frame one; 2400 gives 8, frame two; 2100 gives 7, frame
		// three; then the cycle repeats.
		long time = millisUntilFinished / 300;
		if (viewType == adapter.TYPE_LEFT) {

			if (time % 3 == 0) {
				textView.setCompoundDrawablesWithIntrinsicBounds(adapter.activity.getResources().getDrawable(
						R.drawable.rc_from_play_voice_one), null, null, null);
			} else if (time % 3 == 2) {
				textView.setCompoundDrawablesWithIntrinsicBounds(adapter.activity.getResources().getDrawable(
						R.drawable.rc_from_play_voice_two), null, null, null);
			} else if (time % 3 == 1) {
				textView.setCompoundDrawablesWithIntrinsicBounds(adapter.activity.getResources().getDrawable(
						R.drawable.rc_from_play_voice_three), null, null, null);
			}

		} else {

			if (time % 3 == 0) {
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, adapter.activity.getResources()
						.getDrawable(R.drawable.rc_to_play_voice_one), null);
			} else if (time % 3 == 2) {
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, adapter.activity.getResources()
						.getDrawable(R.drawable.rc_to_play_voice_two), null);
			} else if (time % 3 == 1) {
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, adapter.activity.getResources()
						.getDrawable(R.drawable.rc_to_play_voice_three), null);
			}

		}

	}
}
