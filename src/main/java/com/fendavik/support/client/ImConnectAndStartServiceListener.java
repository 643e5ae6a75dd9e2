/*
 * Handles the result of an IM connection attempt. On success it records the user id and starts
 * ConversationService. On failure it drops the client and asks ImManager for a new token.
 */
package com.fendavik.support.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fendavik.support.service.ConversationService;

import io.rong.imlib.RongIMClient.ConnectCallback;

class ImConnectAndStartServiceListener implements ConnectCallback {
    private final Context context;

    ImConnectAndStartServiceListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String userId) {
        Log.i("App", "连接成功！---" + userId);

        ImManager.setUserId(userId);
        
        Intent intent = new Intent(context, ConversationService.class);

        context.startService(intent);
    }

    @Override
    public void onError(ErrorCode errorCode) {
        Log.i("App", "连接失败！---" + errorCode);
        
        // Clearing the client comes before fetchToken, so the next connection builds a new client.
        ImManager.client = null;
        
        ImManager.fetchToken();
    }
}
