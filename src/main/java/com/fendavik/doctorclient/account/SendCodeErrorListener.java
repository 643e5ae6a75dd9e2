/*
 * On a failed code request, reports the failure only when the network is available, then unlocks
 * the get-code button at once.
 */
package com.fendavik.doctorclient.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.ToastUtils;

class SendCodeErrorListener implements Response.ErrorListener {
    SendCodeErrorListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!ApiClient.isNetworkUnavailable(activity.getApplicationContext())) {
            ToastUtils.showToast(activity, "验证码发送失败");
        }
        // cancel does not run onFinish, so onFinish is called by hand to restore the button.
        activity.countDownTimer.cancel();
        activity.countDownTimer.onFinish();
    }

    final ResetPasswordActivity activity;
}
