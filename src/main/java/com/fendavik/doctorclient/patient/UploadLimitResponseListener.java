/*
 * Checks the server's upload quota before an image goes further. A 200 response is decrypted into
 * a JSON object holding two flags that are compared with 1. The daily limit is checked before the
 * total one, and only when neither is 1 do the image URL and file name reach downloadFile. Every
 * other outcome closes the loading dialog and shows a toast.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

/**
 * 上传量统计
 */
class UploadLimitResponseListener implements Response.Listener {

    final MConversationActivity activity;
    private final String imageUrl;
    private final String fileName;

    UploadLimitResponseListener(MConversationActivity activity, String imageUrl, String fileName) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            int responseCode = ApiClient.getResponseCode(activity.getApplicationContext(), response);
            if (responseCode == 200) {
                String data = AesCrypto.decrypt(response.getString("data"));
                JSONObject jsonObject = new JSONObject(data);
                // Both flags are read before either is checked, so a missing key throws and ends
                // in the failure toast, even when the other flag is 1.
                int isTotalUploadLimit = jsonObject.getInt("isTotalUploadLimit");
                int isTodayUploadLimit = jsonObject.getInt("isTodayUploadLimit");
                // With both flags at 1, only the daily message shows, because this branch is
                // tested first.
                if (isTodayUploadLimit == 1) {
                    DialogHelper.dismissLoading();
                    ToastUtils.showToast(activity.getApplicationContext(), "您今日上传的病案数量已达上限");
                    return;
                } else if (isTotalUploadLimit == 1) {
                    DialogHelper.dismissLoading();
                    ToastUtils.showToast(activity.getApplicationContext(), "您上传的病案总数已达上限");
                    return;
                } else {
                    // Under both limits, the image goes on to downloadFile with its URL and file name.
                    activity.downloadFile(imageUrl, fileName);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any non-200 code or exception: the dialog closes and a failure toast shows.
        // The limit branches close the dialog themselves and return early.
        DialogHelper.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), "上传失败");
    }


}
