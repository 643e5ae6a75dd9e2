/*
 * Handles a failed profile update request. It clears the uploading flag, shows a failure toast and
 * closes the loading dialog. The edit fields keep whatever lock state they already had.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

class ProfileUpdateErrorListener implements Response.ErrorListener {
    final PersonInfoActivity activity;

    ProfileUpdateErrorListener(final PersonInfoActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        activity.uploading = false;
        ToastUtils.showToast(activity.getApplicationContext(), "修改失败");
        DialogHelper.dismissLoading();
    }
}
