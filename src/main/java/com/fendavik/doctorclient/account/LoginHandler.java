/*
 * Receives the result of a login started by LoginActivity, whether automatic or typed. The first
 * outcome closes the loading dialog, opens MainActivity with CLEAR_TOP and finishes the login
 * screen. The second and third outcomes only close the dialog and unlock the phone field that
 * auto-login disabled.
 */
package com.fendavik.doctorclient.account;

import android.content.Intent;
import android.os.Message;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.util.DialogHelper;

class LoginHandler extends MessageHandler {
    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSecond(Message msg) {
        activity.phoneEdit.setEnabled(true);
        DialogHelper.dismissLoading();
    }

    @Override
    public void onThird(Message msg) {
        activity.phoneEdit.setEnabled(true);
        DialogHelper.dismissLoading();
    }

    @Override
    public void onFirst(Message msg) {
        DialogHelper.dismissLoading();
        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    final LoginActivity activity;
}
