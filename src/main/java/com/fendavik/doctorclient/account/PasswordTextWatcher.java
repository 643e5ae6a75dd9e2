/*
 * Reapplies the clear-button rule after each edit of the password field: the button shows only
 * when the field is non-empty and focused.
 */
package com.fendavik.doctorclient.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
    PasswordTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checking focus as well keeps the button hidden when text is set while the field lacks
        // focus, as in the prefill in LoginActivity.onCreate.
        if (s.length() > 0 && activity.passwordEdit.hasFocus()) {
            activity.clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearPasswordButton.setVisibility(View.GONE);
        }
    }

    final LoginActivity activity;
}
