/*
 * Empties the reset screen's SMS code field each time the text it watches changes, so a code typed
 * or filled in earlier does not stay after that input is edited.
 */
package com.fendavik.doctorclient.account;

import android.text.Editable;
import android.text.TextWatcher;

class CodeClearWatcher implements TextWatcher {
    CodeClearWatcher(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        activity.codeEdit.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    final ResetPasswordActivity activity;
}
