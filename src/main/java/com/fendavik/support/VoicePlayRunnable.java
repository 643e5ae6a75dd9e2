/*
 * Prepares the activity's shared player for one voice message on the executor thread. It replaces
 * any existing player with a fresh one, wires the prepared and completion listeners to the
 * message's timer, sets the message uri as the source and prepares it. The prepared listener then
 * starts playback and the animation.
 */
package com.fendavik.support;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import io.rong.message.VoiceMessage;

class VoicePlayRunnable implements Runnable {
	final VoicePlayClickListener clickListener;
	private final CountDownTimer timer;
	private final VoiceMessage message;

	VoicePlayRunnable(VoicePlayClickListener vpListener, VoiceMessage voMessage, CountDownTimer cdTimer) {
		clickListener = vpListener;
		message = voMessage;
		timer = cdTimer;
	}

	@Override
	public void run() {
		try {
			if (clickListener.adapter.activity.player == null) {
				clickListener.adapter.activity.player = new MediaPlayer();
			}
			if (clickListener.adapter.activity.player.isPlaying()) {
				clickListener.adapter.activity.player.stop();
			}
			clickListener.adapter.activity.player.release();
			clickListener.adapter.activity.player = null;
			// Every click gets a new player. The old one is stopped if it was still playing, and
			// released in any case.
			clickListener.adapter.activity.player = new MediaPlayer();
			clickListener.adapter.activity.player.setOnPreparedListener(new VoicePreparedListener(this, timer));
			clickListener.adapter.activity.player.setOnCompletionListener(new VoiceCompletionListener(this, timer));
			clickListener.adapter.activity.player.setDataSource(clickListener.adapter.activity.getApplicationContext(), message
					.getUri());

			clickListener.adapter.activity.player.prepare();
		} catch (Exception e) {
			// Any failure, such as a bad uri or a preparation error, clears isPlay so a later
			// click can try again.
			clickListener.adapter.isPlay = false;
			e.printStackTrace();
		}

	}
}
