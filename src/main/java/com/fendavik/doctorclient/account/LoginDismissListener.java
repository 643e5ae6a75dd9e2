/*
 * When the login loading popup is dismissed, this cancels through ApiClient any pending requests
 * tagged "doctor/login" and "system/time".
 */
package com.fendavik.doctorclient.account;

import android.widget.PopupWindow;

import com.fendavik.support.client.ApiClient;

class LoginDismissListener implements PopupWindow.OnDismissListener {
    LoginDismissListener(LoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void onDismiss() {
        ApiClient.cancelRequests(loginClickListener.activity.getApplicationContext(), "doctor/login");
        ApiClient.cancelRequests(loginClickListener.activity.getApplicationContext(), "system/time");
    }

    final LoginClickListener loginClickListener;
}
