/*
 * Background thread, started by ImageUploadHandler, that compresses the activity's pending image
 * URI. It Base64-encodes the bytes and hands the string to the activity's uploadImage.
 */
package com.fendavik.doctorclient.patient;

import android.util.Base64;

import com.fendavik.support.util.ImageUtils;

class ImageEncodeThread extends Thread {

    final ImageUploadHandler handler;

    ImageEncodeThread(ImageUploadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // A null URI, a null result from compression, or any exception ends the thread without
            // an upload.
            if (handler.activity.tempUri != null) {
                byte[] dataBytes = ImageUtils.uriToCompressedBytesWithQuality(
                        handler.activity.getApplicationContext(), handler.activity.tempUri, 720, 1080, 200);
                if (dataBytes != null) {
                    // NO_WRAP gives a single line with no line breaks. The string is kept in
                    // pendingString as well as sent.
                    handler.activity.pendingString = Base64.encodeToString(dataBytes, Base64.NO_WRAP);
                    handler.activity.uploadImage(handler.activity.pendingString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
