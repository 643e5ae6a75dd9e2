/*
 * Runs when the user confirms the registration success dialog. It stores the phone as the
 * account's device id and the typed password, not the encrypted form sent to the server, as its
 * secret. It then saves the account and returns to the login screen, which prefills both fields
 * from it.
 */
package com.fendavik.doctorclient.account;

import android.content.Intent;
import android.view.View;

import com.fendavik.support.client.ApiClient;

class RegistSuccessClickListener implements View.OnClickListener {
    RegistSuccessClickListener(RegistResponseListener responseListener, String phone, String password) {
        this.responseListener = responseListener;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        ApiClient.getAccount().setDeviceId(phone);
        ApiClient.getAccount().setSecret(password);
        ApiClient.saveAccount(responseListener.activity.getApplicationContext(), ApiClient.getAccount());
        Intent intent = new Intent(responseListener.activity.getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        responseListener.activity.startActivity(intent);
        responseListener.activity.finish();
    }

    final RegistResponseListener responseListener;
    private final String phone;
    private final String password;
}
