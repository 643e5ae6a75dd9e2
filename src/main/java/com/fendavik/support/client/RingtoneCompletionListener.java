/*
 * Releases the helper's shared player after one ringtone playback and clears the field, so the
 * next playRingtone call builds a fresh one.
 */
package com.fendavik.support.client;

import android.media.MediaPlayer;

class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
    final NotificationHelper helper;

    RingtoneCompletionListener(NotificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        helper.mediaPlayer.release();
        helper.mediaPlayer = null;

    }
}
