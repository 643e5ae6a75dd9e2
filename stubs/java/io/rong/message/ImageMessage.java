/*
 * Stand-in for the RongCloud image message body io.rong.message.ImageMessage (no registry serves
 * it): thumbnail, local and remote URIs. RongIMClient.sendMessage replaces the thumbnail URI by the
 * file it writes; a received image carries its http remote URI.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.RongIMClient;

public class ImageMessage extends RongIMClient.MessageContent {
    private Uri thumUri;
    private final Uri localUri;
    private Uri remoteUri;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    /** Set on an image that arrives from the server (see RongIMClient.deliver). */
    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }
}
