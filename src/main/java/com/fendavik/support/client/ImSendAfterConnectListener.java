/*
 * Holds one private message until the IM connection succeeds and then sends it through
 * ImManager.client. If the connection fails, the message is dropped and the send callback is never
 * invoked.
 */
package com.fendavik.support.client;

import android.util.Log;

import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.MessageContent;
import io.rong.imlib.RongIMClient.SendMessageCallback;

class ImSendAfterConnectListener implements ConnectCallback {
    private final String targetId;
    private final MessageContent content;
    private final SendMessageCallback callback;

    ImSendAfterConnectListener(String targetId, MessageContent content,
            SendMessageCallback callback) {
        this.targetId = targetId;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String userId) {

        // A failure while sending, including a null client, is only logged, and the callback is
        // not told about it.
        try {
            ImManager.client
                    .sendMessage(ConversationType.PRIVATE, targetId, content,
                            callback);
        } catch (Exception e) {
            Log.i("msg", "发送失败");
        }
    }

    @Override
    public void onError(ErrorCode errorCode) {
        Log.i("msg", "连接失败，请检查您的网络连接");
    }
}
