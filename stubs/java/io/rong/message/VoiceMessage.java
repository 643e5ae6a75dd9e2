/*
 * Stand-in for the RongCloud voice message body io.rong.message.VoiceMessage (no registry serves
 * it): the playable audio URI and its length in seconds.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.RongIMClient;

public class VoiceMessage extends RongIMClient.MessageContent {
    private final Uri uri;
    private final int duration;

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }
}
