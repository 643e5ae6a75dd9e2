/*
 * Runs as a started Android service that keeps the IM client in a static field shared with
 * KeepAliveThread. onCreate starts that thread, and onDestroy disconnects the client before
 * stopping the thread.
 */
package com.fendavik.support.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;

public class ConversationService extends Service{

    static RongIMClient imClient;

    private Thread keepAliveThread = new KeepAliveThread(this);

    /**
     * Start the IM keep-alive thread
     */
    @Override
    public void onCreate() {
        super.onCreate();
        keepAliveThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        imClient = ImManager.getClient();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * disconnect IM
     */
    @Override
    public void onDestroy() {
        if (ImManager.getClient() != null) {
            ImManager.getClient().disconnect();
        }
        // Interrupting wakes the thread from its sleep, and its InterruptedException handler
        // returns, ending the loop.
        keepAliveThread.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
