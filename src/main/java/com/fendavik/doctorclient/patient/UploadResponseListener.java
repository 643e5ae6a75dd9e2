/*
 * Reports the result of an image upload from the conversation screen. Loading closes first, then
 * ApiClient reads the response code: 200 shows a success toast, and any other code shows the
 * server's message as read by ApiClient.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

// Response listener for image upload
class UploadResponseListener implements Response.Listener {
    final MConversationActivity activity;

    UploadResponseListener(MConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleUploadResponse((JSONObject) response);
    }

    public void handleUploadResponse(JSONObject response) {
        DialogHelper.dismissLoading();
        try {
            int code = ApiClient.getResponseCode(activity.getApplicationContext(), response);
            if (code == 200) {
                ToastUtils.showToast(activity.getApplicationContext(), "上传成功");
            } else {
                String msg = ApiClient.getResponseMessage(activity.getApplicationContext(), response);
                ToastUtils.showToast(activity.getApplicationContext(), msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
