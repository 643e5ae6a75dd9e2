/*
 * Dispatches taps from the login screen by view id. The two clear buttons empty their fields, the
 * login button checks input and starts a login, and the two text links open the register or
 * reset-password screen.
 */
package com.fendavik.doctorclient.account;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.InputValidator;
import com.fendavik.support.util.KeyboardUtil;

class LoginClickListener implements View.OnClickListener {
    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // CLEAR_TOP is set here for both navigation cases. If the target screen is already in the
        // task, the screens above it are closed instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (view.getId()) {
            case R.id.btn_clear_phone:
                activity.phoneEdit.setText("");
                break;
            case R.id.btn_clear_password:
                activity.passwordEdit.setText("");
                break;
            case R.id.btn_login:
                String phone = activity.phoneEdit.getText().toString();

                // 验证手机号
                if (InputValidator.validatePhone(activity.getApplicationContext(), phone)) {
                    String password = activity.passwordEdit.getText().toString();
                    if (InputValidator.validatePassword(activity.getApplicationContext(), password)) {
                        KeyboardUtil.hideKeyboard(activity);
                        // The listener is handed to the loading dialog. When the dialog is
                        // dismissed, it cancels the pending login and time requests.
                        DialogHelper.showLoadingWithListener(activity, "正在登录...",
                                new LoginDismissListener(this));
                        AccountManager.getInstance().login(activity, phone, password,
                                activity.loginHandler);
                    }
                }
                break;
            case R.id.text_regist:
                intent.setClass(activity.getApplicationContext(), RegistActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.text_find_password:
                intent.setClass(activity.getApplicationContext(), ResetPasswordActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    final LoginActivity activity;
}
