/*
 * Keeps the conversation screen's input bar in step with focus on the text field. Gaining focus
 * hides the extra panel, clears the checkbox, restores any saved draft and asks for a scroll to
 * the end, while losing focus hides the send button.
 */
package com.fendavik.support;

import android.view.View;
import android.widget.CheckBox;

class InputFocusListener implements View.OnFocusChangeListener {
    final ConversationActivity activity;
    private final CheckBox checkBox;

    InputFocusListener(ConversationActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.moreLayout.setVisibility(View.GONE);
            checkBox.setChecked(false);
            if (activity.draftText != null && activity.draftText.length() > 0) {
                // 显示出纪录中的输入的草稿
                activity.sendButton.setVisibility(View.VISIBLE);
                // setText also fires InputTextWatcher, which writes the same text back to
                // draftText; the selection then puts the cursor after the last character.
                activity.inputEdit.setText(activity.draftText);
                activity.inputEdit.setSelection(activity.draftText.length());
            }
            activity.handler.sendEmptyMessageDelayed(ConversationActivity.MSG_SCROLL_TO_END, 500);
        } else {
            activity.sendButton.setVisibility(View.GONE);
        }
    }
}
