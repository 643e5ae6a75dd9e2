package com.fendavik.doctorclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 消息广播接收器
class MessageReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MessageReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String senderId = intent.getStringExtra("sender_id");
        if (senderId.contains("system"))
        {
            this.activity.fragments.get(1).refresh(Boolean.valueOf(true));
        }
        this.activity.refreshBubbles();
    }
}
