/*
 * Handles a tap on the register screen's get-code button: it checks the typed phone number, then
 * either shows the offline message or requests an SMS code and starts the resend countdown.
 */
package com.fendavik.doctorclient.account;

import android.view.View;

import com.fendavik.doctorclient.R;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.InputValidator;
import com.fendavik.support.util.ToastUtils;

class GetCodeClickListener implements View.OnClickListener {
    GetCodeClickListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneEdit.getText().toString();
        if (InputValidator.validatePhone(activity.getApplicationContext(), phone)) {
            if (ApiClient.isNetworkUnavailable(activity.getApplicationContext())) {
                ToastUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.off_line_cation));
            }
            else {
                activity.requestSmsCode(phone);
                // The countdown starts after the request is queued. Its ticks keep the get-code
                // button grey and unclickable until it finishes or an SMS listener stops it.
                activity.countDownTimer.start();
            }
        }
    }

    final RegistActivity activity;
}
