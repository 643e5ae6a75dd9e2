/*
 * Shows the phone clear button only while the phone field is focused and non-empty.
 * PhoneTextWatcher applies the same rule on text changes, so the two must agree.
 */
package com.fendavik.doctorclient.account;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {
    PhoneFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && activity.phoneEdit.getText().length() > 0) {
            activity.clearPhoneButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearPhoneButton.setVisibility(View.GONE);
        }
    }

    final LoginActivity activity;
}
