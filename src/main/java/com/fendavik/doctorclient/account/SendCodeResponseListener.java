/*
 * Handles the server's answer to a code request. Code 200 confirms that the SMS was sent and
 * leaves the countdown running; any other code shows the server's msg and ends the countdown
 * early.
 */
package com.fendavik.doctorclient.account;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class SendCodeResponseListener implements Response.Listener {
    SendCodeResponseListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleSmsResponse((JSONObject) o);
    }

    public void handleSmsResponse(JSONObject jsonObject) {
        try {
            int code = ApiClient.getResponseCode(activity.getApplicationContext(), jsonObject);
            String message = jsonObject.optString("msg");
            if (code == 200) {
                ToastUtils.showToast(activity.getApplicationContext(), "短信验证码已发送");
            } else {
                ToastUtils.showToast(activity, message);
                // Cancelling alone would leave the button locked, because cancel does not run
                // onFinish; calling onFinish reopens the button for another try.
                activity.countDownTimer.cancel();
                activity.countDownTimer.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final ResetPasswordActivity activity;
}
