/*
 * Opens or closes activity.moreLayout, and calls showVoiceInput and unchecks the voice box first
 * on every click. Opening checks the more box, clears input focus and hides the keyboard. Closing
 * unchecks the box, puts back any savedInput text and shows the keyboard.
 */
package com.fendavik.support;

import android.view.View;
import android.widget.CheckBox;

import com.fendavik.support.util.KeyboardUtil;

class PanelToggleClickListener implements View.OnClickListener {
	final ConversationActivity activity;
	private final CheckBox voiceButton;
	private final CheckBox moreButton;

	PanelToggleClickListener(ConversationActivity activity, CheckBox voiceButton, CheckBox moreButton) {
		this.activity = activity;
		this.voiceButton = voiceButton;
		this.moreButton = moreButton;
	}

	@Override
	public void onClick(View view) {
		activity.showVoiceInput();
		voiceButton.setChecked(false);
		if (activity.moreLayout.getVisibility() == View.GONE) {
			moreButton.setChecked(true);
			if (activity.inputEdit.hasFocus()) {
				// While the input has focus, the panel is not made visible here; instead handler
				// message 202 is posted with a 300 ms delay.
				activity.handler.sendEmptyMessageDelayed(202,
						300);
			} else {
				activity.moreLayout.setVisibility(View.VISIBLE);
			}
			activity.inputEdit.clearFocus();
			KeyboardUtil.hideKeyboard(activity);
		} else {
			activity.moreLayout.setVisibility(View.GONE);
			moreButton.setChecked(false);
			if (activity.savedInput != null) {
				activity.inputEdit.setText(activity.savedInput);
				// Puts the cursor after the restored text, for example at position 5 for "hello".
				activity.inputEdit.setSelection(activity.savedInput.length());
			}
			KeyboardUtil.showKeyboard(activity, activity.inputEdit);
		}
	}
}
