/*
 * Updates the login screen's phone clear button after each edit of the phone field, using the same
 * rule as PhoneFocusListener.
 */
package com.fendavik.doctorclient.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PhoneTextWatcher implements TextWatcher {
    PhoneTextWatcher(LoginActivity activity) {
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
        // An emptied field, such as after the clear button's setText(""), hides the button. So
        // does a field filled while it lacks focus, as in the prefill.
        if (s.length() > 0 && activity.phoneEdit.hasFocus()) {
            activity.clearPhoneButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearPhoneButton.setVisibility(View.GONE);
        }
    }

    final LoginActivity activity;
}
