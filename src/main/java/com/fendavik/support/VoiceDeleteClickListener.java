/*
 * Handles a tap on a voice message by deleting the stored copy by id, removing it from the
 * adapter's list and refreshing. It then resends the same audio with its original duration on the
 * activity's executor through VoiceSendRunnable.
 */
package com.fendavik.support;

import android.net.Uri;
import android.view.View;

import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;
import io.rong.message.VoiceMessage;

class VoiceDeleteClickListener implements View.OnClickListener {
    final ConversationActivity.MAdapter adapter;
    private final VoiceMessage voiceMessage;
    private final RongIMClient.Message message;
    private final int position;

    VoiceDeleteClickListener(ConversationActivity.MAdapter adapter, VoiceMessage voiceMessage, RongIMClient.Message message, int position) {
        this.adapter = adapter;
        this.voiceMessage = voiceMessage;
        this.message = message;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Uri and duration are copied out before the entry is removed so that VoiceSendRunnable
        // can rebuild the message afterwards.
        Uri uri = voiceMessage.getUri();
        int duration = voiceMessage.getDuration();
        ImManager.getClient().deleteMessages(new int[]{message.getMessageId()});
        adapter.dataList.remove(position);
        adapter.notifyDataSetChanged();
        adapter.activity.executor.execute(new VoiceSendRunnable(this, uri, duration));
    }
}
