/*
 * Turns each incoming IM message into a broadcast with MessageActions.receiveAction that carries
 * the sender, the received time, a display text and a numeric msg_type. Text maps to 203, or to
 * 204 when only push content exists. Image maps to 201 and voice to 202. Other content types
 * produce no broadcast. ImManager.context must be set, because it is used to send the broadcast.
 */
package com.fendavik.support.client;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.fendavik.support.broadcast.MessageActions;
import com.fendavik.support.util.PackageUtil;

import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.OnReceiveMessageListener;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

class ImMessageListener implements OnReceiveMessageListener {
    @Override
    public void onReceived(Message message, int count) {
        Log.i("msg", "收到消息id-->" + message.getMessageId());
        
        Intent intent = new Intent(MessageActions.receiveAction);
        
        if (message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();
            
            // Only text with a body counts toward the unread text total. A text with neither body
            // nor push content is broadcast with no msg_type.
            if (textMessage.getContent() != null) {
                intent.putExtra("msg_type", 203);
                ImManager.unreadTextCount++;
            } else {
                if (textMessage.getPushContent() != null) {
                    intent.putExtra("msg_type", 204);
                }
            }
            
            intent.putExtra("msg_content", textMessage.getContent());
        }
        else if (message.getContent() instanceof ImageMessage) {
            intent.putExtra("msg_content", "[图片]");
            intent.putExtra("msg_type", 201);
        }
        else if (message.getContent() instanceof VoiceMessage) {
            intent.putExtra("msg_content", "[语音]");
            intent.putExtra("msg_type", 202);
            
            // Voice messages are tracked by message id, so each one can be marked unread on its
            // own.
            ImManager.markUnreadVoice(message.getMessageId());
        }
        else {
            return;
        }
        
        intent.putExtra("sender_id", message.getSenderUserId());
        intent.putExtra("msg_send_time", message.getReceivedTime());
        
        PackageInfo info = PackageUtil.getPackageInfo(ImManager.context);
        // Limiting the broadcast to this app's package keeps other apps from receiving it. Without
        // package info, the broadcast is left open.
        if (info != null) {
            intent.setPackage(info.packageName);
        }
        
        ImManager.context.sendBroadcast(intent);
        Log.i("msg", "发送广播-->" + intent.getAction());
    }
}
