/*
 * Handles the connection made with a freshly fetched token. On success it records the user id,
 * saves the token and starts ConversationService through ImManager.context. On failure it only
 * logs the error, with no new token fetch.
 */
package com.fendavik.support.client;

import android.content.Intent;
import android.util.Log;

import com.fendavik.support.service.ConversationService;

import io.rong.imlib.RongIMClient.ConnectCallback;

class TokenConnectListener implements ConnectCallback {
    final TokenResponseListener tokenListener;
    private final String token;

    TokenConnectListener(TokenResponseListener tokenListener, String token) {
        this.tokenListener = tokenListener;
        this.token = token;
    }

    @Override
    public void onSuccess(String userId) {
        Log.i("App", "连接成功！---userId--" + userId);

        ImManager.setUserId(userId);

        ImManager.saveToken(token);
        
        Intent intent = new Intent(ImManager.context, ConversationService.class);

        ImManager.context.startService(intent);
    }

    @Override
    public void onError(ErrorCode errorCode) {
        // No retry here, so a rejected fresh token ends the attempt.
        Log.i("App", "连接失败！--- ");
    }
}
