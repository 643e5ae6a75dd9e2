/*
 * Sends the input field's text as a text message when the send button is tapped, refusing blank
 * input.
 */
package com.fendavik.support;

import android.text.TextUtils;
import android.view.View;

import com.fendavik.support.util.ToastUtils;

import io.rong.message.TextMessage;

class SendClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    SendClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.inputEdit.getText().toString().trim();
        // Text that is empty after trimming, such as "  ", shows a toast saying the content cannot
        // be empty and stays in the field.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(activity.getApplicationContext(), "消息内容不能为空");
        } else {
            TextMessage msg = TextMessage.obtain(content);
            activity.sendMessage(msg);
            // Clearing the field fires InputTextWatcher, which hides the send button and empties
            // the draft.
            activity.inputEdit.setText("");
        }
    }
}
