/*
 * Receives the word list used by the conversation screen. On a 200 code the AES-decrypted data is
 * parsed as a JSON array and stored in the activity's forbiddenWords.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反向限制词监听
 */
class TemplateResponseListener implements Response.Listener {
    final MConversationActivity activity;

    TemplateResponseListener(MConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            int code = ApiClient.getResponseCode(activity.getApplicationContext(), response);
            if (code == 200) {
                String data = AesCrypto.decrypt(response.getString("data"));
                // The new array replaces any earlier one. On another code, or a decrypt or parse
                // failure, the previous value is kept.
                activity.forbiddenWords = new JSONArray(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
