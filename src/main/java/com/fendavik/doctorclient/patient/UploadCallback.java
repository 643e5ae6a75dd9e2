/*
 * Callback for the image file request in MConversationActivity. On success it sends uploadHandler
 * message 2, the same step MessageImageClickListener uses for local files. On failure it closes
 * loading, shows an upload-failure toast and clears tempUri. Progress updates go only to the base
 * class.
 */
package com.fendavik.doctorclient.patient;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import java.io.File;

// Callback for the image file request
class UploadCallback extends RequestCallBack<File> {
    final MConversationActivity activity;

    UploadCallback(MConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        activity.uploadHandler.sendEmptyMessage(2);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        DialogHelper.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), "上传失败");
        // tempUri is cleared only on failure; success leaves it in place for the message 2 step.
        activity.tempUri = null;
    }
}
