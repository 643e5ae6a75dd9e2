/*
 * Starts the prepared player and its icon animation timer together, so the animation runs
 * alongside the sound until the completion listener stops both.
 */
package com.fendavik.support;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
	final VoicePlayRunnable runnable;
	private final CountDownTimer timer;

	VoicePreparedListener(VoicePlayRunnable vpRunnable, CountDownTimer cdTimer) {
		runnable = vpRunnable;
		timer = cdTimer;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		timer.start();
	}
}
