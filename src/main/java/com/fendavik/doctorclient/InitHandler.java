/*
 * Acts on the startup screen's messages. MSG_SHOW_GUIDE replaces the splash with the guide pager.
 * MSG_GO_MAIN opens MainActivity when AccountManager reports a valid session, or LoginActivity if
 * not, then finishes the startup activity so back does not return to it. Other message codes are
 * ignored.
 */
package com.fendavik.doctorclient;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fendavik.doctorclient.account.LoginActivity;
import com.fendavik.doctorclient.manager.AccountManager;

class InitHandler extends Handler {
    final InitActivity activity;

    InitHandler(InitActivity initActivity) {
        this.activity = initActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case InitActivity.MSG_SHOW_GUIDE:
                activity.viewPager.setVisibility(View.VISIBLE);
                activity.splashImage.setVisibility(View.GONE);
                // A new adapter is built on each message, inflating all four pages again.
                activity.viewPager.setAdapter(activity.new GuidePagerAdapter());
                return;
            case InitActivity.MSG_GO_MAIN:
                Intent intent = new Intent();
                if (AccountManager.getInstance().hasValidSession(activity)) {
                    intent.setClass(activity.getApplicationContext(), MainActivity.class);
                } else {
                    intent.setClass(activity.getApplicationContext(), LoginActivity.class);
                }
                activity.startActivity(intent);
                activity.finish();
                return;
            default:
                return;
        }
    }
}
