/*
 * After hiding moreLayout, switches between two input states, chosen by whether activity.inputEdit
 * is visible. When it is visible, the typed text is saved to savedInput, the field is cleared,
 * voiceButton is checked and hideVoiceInput is called. Otherwise the saved text is put back,
 * voiceButton is unchecked, showVoiceInput is called and the keyboard is shown.
 */
package com.fendavik.support;

import android.view.View;
import android.widget.CheckBox;

import com.fendavik.support.util.KeyboardUtil;

class ToggleInputClickListener implements View.OnClickListener {
	final ConversationActivity activity;
	private final CheckBox moreButton;
	private final CheckBox voiceButton;

	ToggleInputClickListener(ConversationActivity activity, CheckBox moreButton, CheckBox voiceButton) {
		this.activity = activity;
		this.moreButton = moreButton;
		this.voiceButton = voiceButton;
	}

	@Override
	public void onClick(View view) {
		activity.moreLayout.setVisibility(View.GONE);
		// The more box is always unchecked; voiceButton carries which mode is shown.
		moreButton.setChecked(false);
		if (activity.inputEdit.getVisibility() == View.VISIBLE) {
			activity.savedInput = activity.inputEdit.getText().toString();
			activity.inputEdit.setText("");
			voiceButton.setChecked(true);
			activity.hideVoiceInput();
		} else {
			activity.inputEdit.setText(activity.savedInput);
			voiceButton.setChecked(false);
			activity.showVoiceInput();
			KeyboardUtil.showKeyboard(activity, activity.inputEdit);
		}
	}
}
