/*
 * Routes clicks on the reset screen by view id: the get-code button asks for an SMS code and the
 * submit button sends the reset. Clicks from any other view do nothing.
 */
package com.fendavik.doctorclient.account;

import android.view.View;

import com.fendavik.doctorclient.R;

class ResetPasswordClickListener implements View.OnClickListener {
    ResetPasswordClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                activity.requestSmsCode();
                break;
            case R.id.btn_submit:
                activity.resetPassword();
                break;
        }
    }

    final ResetPasswordActivity activity;
}
