/*
 * Shows the password clear button only while the password field has focus and holds text.
 * PasswordTextWatcher applies the same rule when the text changes rather than the focus.
 */
package com.fendavik.doctorclient.account;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
    PasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && activity.passwordEdit.getText().length() > 0) {
            activity.clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearPasswordButton.setVisibility(View.GONE);
        }
    }

    final LoginActivity activity;
}
