/*
 * Handles the connection attempt made with a given token. On success it records the user id,
 * stores that token for later reuse and starts ConversationService. On failure it drops the client
 * and fetches a new token.
 */
package com.fendavik.support.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fendavik.support.service.ConversationService;

import io.rong.imlib.RongIMClient.ConnectCallback;

class ImConnectWithTokenListener implements ConnectCallback {
    private final String token;
    private final Context context;

    ImConnectWithTokenListener(String token, Context context) {
        this.token = token;
        this.context = context;
    }

    @Override
    public void onSuccess(String userId) {
        Log.i("App", "连接成功！---" + userId);

        ImManager.setUserId(userId);

        // The token is saved only after the server has accepted it.
        ImManager.saveToken(token);

        Intent intent = new Intent(context, ConversationService.class);

        context.startService(intent);
    }

    @Override
    public void onError(ErrorCode errorCode) {
        Log.i("App", "连接失败！---" + errorCode);

        ImManager.client = null;
        
        ImManager.fetchToken();
    }
}
