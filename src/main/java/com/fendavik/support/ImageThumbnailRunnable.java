/*
 * Builds a new image message from a saved local Uri and sends it through the activity, off the UI
 * thread.
 */
package com.fendavik.support;

import android.net.Uri;

import io.rong.message.ImageMessage;

class ImageThumbnailRunnable implements Runnable {
    final ImageDeleteClickListener listener;
    private final Uri uri;

    ImageThumbnailRunnable(ImageDeleteClickListener listener, Uri uri) {
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public void run() {
        ImageMessage imageMsg = ImageMessage.obtain(uri.buildUpon().appendQueryParameter("thum", "true").build(), uri);
        listener.adapter.activity.sendMessage(imageMsg);
    }
}
