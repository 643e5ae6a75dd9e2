/*
 * Puts each code extracted from an incoming SMS into the register form's code field. An empty
 * extraction clears the field.
 */
package com.fendavik.doctorclient.account;

class RegistSmsCallback implements SMSBroadcastReceiver.SmsCodeListener {
    RegistSmsCallback(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeReceived(String code) {
        activity.codeEdit.setText(code);
    }

    final RegistActivity activity;
}
