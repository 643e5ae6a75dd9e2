/*
 * Volley error callback for an upload on the conversation screen. Whatever the error, it closes
 * the loading dialog and shows the 上传失败 toast, without retrying.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

class UploadErrorListener implements Response.ErrorListener {

    final MConversationActivity activity;

    UploadErrorListener(MConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        DialogHelper.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), "上传失败");
    }
}
