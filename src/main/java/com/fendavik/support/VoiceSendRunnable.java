/*
 * Rebuilds a voice message from a saved audio Uri and duration and sends it through the activity,
 * running on the executor that VoiceDeleteClickListener submits it to.
 */
package com.fendavik.support;

import android.net.Uri;

import io.rong.message.VoiceMessage;

class VoiceSendRunnable implements Runnable {
    final VoiceDeleteClickListener listener;
    private final Uri uri;
    private final int duration;

    VoiceSendRunnable(VoiceDeleteClickListener listener, Uri uri, int duration) {
        this.listener = listener;
        this.uri = uri;
        this.duration = duration;
    }

    @Override
    public void run() {
        VoiceMessage voiceMsg = VoiceMessage.obtain(uri, duration);
        listener.adapter.activity.sendMessage(voiceMsg);
    }
}
