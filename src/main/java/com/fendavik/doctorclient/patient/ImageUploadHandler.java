/*
 * Handler for the conversation screen that starts a new ImageEncodeThread for each message whose
 * what is 2. Other messages are ignored.
 */
package com.fendavik.doctorclient.patient;

import android.os.Handler;
import android.os.Message;

class ImageUploadHandler extends Handler {

    final MConversationActivity activity;

    ImageUploadHandler(MConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            new ImageEncodeThread(this).start();
        }
    }
}
