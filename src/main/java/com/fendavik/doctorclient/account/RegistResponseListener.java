/*
 * Handles the register request's reply. It unlocks submit, then either shows a success dialog
 * whose button saves the new phone and password to the stored account, or toasts the server's
 * message.
 */
package com.fendavik.doctorclient.account;

import com.android.volley.Response;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class RegistResponseListener implements Response.Listener {
    RegistResponseListener(RegistActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject jsonObject) {
        // The button is unlocked first so it works again whatever the outcome, including an
        // exception below.
        activity.submitButton.setClickable(true);
        try {
            int code = ApiClient.getResponseCode(activity.getApplicationContext(), jsonObject);
            // optString returns an empty string when "msg" is absent, so the toast may be blank.
            String message = jsonObject.optString("msg");
            if (code == 200) {
                DialogUtil.showSingleDialog(activity, "温情提示", "恭喜！注册成功", "确定", new RegistSuccessClickListener(this, phone, password));
            } else {
                ToastUtils.showToast(activity, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final RegistActivity activity;
    private final String phone;
    private final String password;
}
