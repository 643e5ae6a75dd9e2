/*
 * Handles a failed avatar upload request. It clears the activity's uploading flag, closes the
 * loading dialog and shows a failure toast.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

class AvatarUploadErrorListener implements Response.ErrorListener {
    final PersonInfoActivity activity ;

    AvatarUploadErrorListener(final PersonInfoActivity personInfoActivity) {
        activity = personInfoActivity;
    }

    public void onErrorResponse(VolleyError volleyError) {
        activity.uploading = false;
        DialogHelper.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), "上传头像失败");
    }
}
