/*
 * Confirm button for re-adding a chat image that was already saved: it forwards the image URL and
 * local file name, kept from MessageImageClickListener, to the conversation's checkUploadLimit.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

// Listener for confirming re-addition of image to medical record
class ConfirmAddListener implements View.OnClickListener {
    final MessageImageClickListener parent;
    private final String fileName;
    private final String imageUrl;

    ConfirmAddListener(MessageImageClickListener parent, String url, String fileName) {
        this.parent = parent;
        this.imageUrl = url;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View view) {
        parent.conversation.checkUploadLimit(imageUrl, fileName);
    }
}
