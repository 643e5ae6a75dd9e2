/*
 * Connect callback for reconnecting. It only records the user id on success and clears the client
 * on failure, with no token refetch or service start.
 */
package com.fendavik.support.client;

import android.util.Log;

import io.rong.imlib.RongIMClient.ConnectCallback;

class ImReconnectListener implements ConnectCallback {
    @Override
    public void onSuccess(String userId) {
        Log.i("App", "连接成功！---" + userId);

        ImManager.setUserId(userId);
    }

    @Override
    public void onError(ErrorCode errorCode) {
        Log.i("App", "连接失败！---" + errorCode);
        
        ImManager.client = null;
    }
}
