/*
 * Writes a code reported by the SMS receiver into the reset screen's code field, replacing
 * whatever the field held.
 */
package com.fendavik.doctorclient.account;

class SmsCodeFillListener implements SMSBroadcastReceiver.SmsCodeListener {
    SmsCodeFillListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeReceived(String code) {
        activity.codeEdit.setText(code);
    }

    final ResetPasswordActivity activity;
}
