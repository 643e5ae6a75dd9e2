/*
 * Handles the server's reply to a token request. Only code 200 goes further. The AES-encrypted
 * "data" is decrypted into a token, which is used to connect. Any exception, such as a missing
 * field or a failed decryption, is swallowed, and no connection is attempted.
 */
package com.fendavik.support.client;

import android.util.Log;

import com.android.volley.Response.Listener;
import com.fendavik.support.crypto.AesCrypto;

import org.json.JSONObject;

class TokenResponseListener implements Listener<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        handleTokenResponse(response);
    }

    public void handleTokenResponse(JSONObject response) {

        try {
            if (ApiClient.getResponseCode(ImManager.context, response) == 200) {
                final String token = AesCrypto.decrypt(response.getString("data"));

                Log.i("response", "从服务获取token！---");

                ImManager.connectIm(ImManager.context, token, new TokenConnectListener(this, token));

            }
        } catch (Exception e) {

        }
    }
}
