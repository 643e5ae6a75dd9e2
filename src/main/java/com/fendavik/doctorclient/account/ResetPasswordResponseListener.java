/*
 * Handles the server's answer to a password reset. On success a one-button dialog confirms it, and
 * that button stores the new credentials and returns to login; otherwise the server's message is
 * shown.
 */
package com.fendavik.doctorclient.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class ResetPasswordResponseListener implements Response.Listener {
    ResetPasswordResponseListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject jsonObject) {
        // Submit is made clickable again before anything else, so the user can retry after a
        // failed, refused or unparsable answer.
        activity.submitButton.setClickable(true);
        try {
            int code = ApiClient.getResponseCode(activity.getApplicationContext(), jsonObject);
            // optString gives an empty string when the answer has no msg.
            String message = jsonObject.optString("msg");
            if (code == 200) {
                // Phone and password are read now, before the dialog opens, and kept as finals for
                // its button.
                final String phone = activity.phoneEdit.getText().toString();
                final String password = ((EditText) activity.findViewById(R.id.edit_password)).getText().toString();
                DialogUtil.showSingleDialog(activity, "温情提示", "密码修改成功", "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The login screen opens filled in with the new password.
                        ApiClient.getAccount().setDeviceId(phone);
                        ApiClient.getAccount().setSecret(password);
                        ApiClient.saveAccount(activity.getApplicationContext(), ApiClient.getAccount());
                        Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                        // CLEAR_TOP brings an existing login screen to the front and removes the
                        // screens above it; finish also closes this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
            } else {
                ToastUtils.showToast(activity, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final ResetPasswordActivity activity;
}
