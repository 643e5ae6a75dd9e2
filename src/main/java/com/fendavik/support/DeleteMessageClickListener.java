/*
 * Handles a tap on a message item by deleting the stored message by its id and, when that
 * succeeds, taking it off the list, refreshing the view and sending its content again as a new
 * message through the activity.
 */
package com.fendavik.support;

import android.view.View;

import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;

class DeleteMessageClickListener implements View.OnClickListener {
    final ConversationActivity.MAdapter adapter;
    private final RongIMClient.Message message;
    private final int position;

    DeleteMessageClickListener(ConversationActivity.MAdapter adapter, RongIMClient.Message message, int position) {
        this.adapter = adapter;
        this.message = message;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (ImManager.getClient() != null) {
            // 从融云移除该消息
            boolean result = ImManager.getClient().deleteMessages(new int[]{message.getMessageId()});
            // deleteMessages reports success as a boolean; on false the list and the screen stay
            // as they were, and with no client nothing happens at all.
            if (result) {
                RongIMClient.Message failed = adapter.dataList.remove(position);
                adapter.notifyDataSetChanged();
                adapter.activity.sendMessage(failed.getContent());
            }
        }
    }
}
