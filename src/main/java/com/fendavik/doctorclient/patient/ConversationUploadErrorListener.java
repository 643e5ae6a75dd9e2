/*
 * Handles a failed upload request from the conversation screen by closing the loading dialog and
 * showing an upload-failure toast; the activity's state stays unchanged.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

// Error listener for image upload
class ConversationUploadErrorListener implements Response.ErrorListener {
    final MConversationActivity activity;

    ConversationUploadErrorListener(MConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DialogHelper.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), "上传失败");
    }
}
