/*
 * When playback ends, releases and clears the activity's shared player, clears isPlay so the next
 * click is accepted, and resets the icon. onFinish is called directly because cancel alone does
 * not run it.
 */
package com.fendavik.support;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayRunnable runnable;
	private final CountDownTimer timer;

	VoiceCompletionListener(VoicePlayRunnable r, CountDownTimer cdTimer) {
		runnable = r;
		timer = cdTimer;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		runnable.clickListener.adapter.activity.player.release();
		runnable.clickListener.adapter.activity.player = null;
		runnable.clickListener.adapter.isPlay = false;
		timer.onFinish();
		timer.cancel();
	}
}
