/*
 * Handles a tap on an image message by deleting the stored copy by id, dropping it from the
 * adapter's list and refreshing. It then hands ImageThumbnailRunnable to the activity's executor
 * to resend the same local image as a new message.
 */
package com.fendavik.support;

import android.net.Uri;
import android.view.View;

import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;

class ImageDeleteClickListener implements View.OnClickListener {
    final ConversationActivity.MAdapter adapter;
    private final ImageMessage imageMessage;
    private final RongIMClient.Message message;
    private final int position;

    ImageDeleteClickListener(ConversationActivity.MAdapter adapter, ImageMessage imageMessage, RongIMClient.Message message, int position) {
        this.adapter = adapter;
        this.imageMessage = imageMessage;
        this.message = message;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The local Uri is read before the entry is removed, so the resend still has the image
        // file once the message is gone from the list.
        Uri uri = imageMessage.getLocalUri();
        ImManager.getClient().deleteMessages(new int[]{message.getMessageId()});
        adapter.dataList.remove(position);
        adapter.notifyDataSetChanged();
        adapter.activity.executor.execute(new ImageThumbnailRunnable(this, uri));
    }
}
