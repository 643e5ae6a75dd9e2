/*
 * Watches edits to the input field, showing the send button only while the text is non-empty and
 * saving each edit as the draft that InputFocusListener restores.
 */
package com.fendavik.support;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {
    final ConversationActivity activity;

    InputTextWatcher(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            activity.sendButton.setVisibility(View.VISIBLE);
        } else {
            activity.sendButton.setVisibility(View.GONE);
        }


        // 纪录输入的临时文本，作为草稿
        activity.draftText = activity.inputEdit.getText().toString();
    }
}
