/*
 * On a failed register request, this unlocks the submit button that register() disabled and shows
 * a fixed failure toast without looking at the error.
 */
package com.fendavik.doctorclient.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.ToastUtils;

class RegistErrorListener implements Response.ErrorListener {
    RegistErrorListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.submitButton.setClickable(true);
        ToastUtils.showToast(activity, "对不起，注册失败！");
    }

    final RegistActivity activity;
}
