/*
 * Keeps the get-code button grey and unclickable while the countdown runs, and turns it blue and
 * clickable when it ends. The SMS listeners also call onFinish after cancel to restore the button
 * early.
 */
package com.fendavik.doctorclient.account;

import android.os.CountDownTimer;

import com.fendavik.doctorclient.R;

class CodeCountDownTimer extends CountDownTimer {
    CodeCountDownTimer(ResetPasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set again on every tick, so the button stays locked for the whole countdown.
        activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.gray));
        activity.getCodeButton.setClickable(false);
    }

    @Override
    public void onFinish() {
        activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.blue));
        activity.getCodeButton.setClickable(true);
    }

    final ResetPasswordActivity activity;
}
