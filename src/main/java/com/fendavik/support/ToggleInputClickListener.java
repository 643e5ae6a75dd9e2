package com.fendavik.support;

import android.view.View;
import android.widget.CheckBox;

import com.fendavik.support.util.KeyboardUtil;

/**
 * Switches between text and voice input. Typed text is held in savedInput while voice is shown and
 * restored when switching back.
 */
class ToggleInputClickListener implements View.OnClickListener {
	final ConversationActivity activity;
	private final CheckBox _This;
	private final CheckBox _other;

	ToggleInputClickListener(ConversationActivity activity, CheckBox _this, CheckBox _other) {
		this.activity = activity;
		_This = _this;
		this._other = _other;
	}

	@Override
	public void onClick(View view) {
		activity.moreLayout.setVisibility(View.GONE);
		// The clicked box is always unchecked; _other carries which mode is shown.
		_This.setChecked(false);
		if (activity.inputEdit.getVisibility() == View.VISIBLE) {
			activity.savedInput = activity.inputEdit.getText().toString();
			activity.inputEdit.setText("");
			_other.setChecked(true);
			activity.hideVoiceInput();
		} else {
			activity.inputEdit.setText(activity.savedInput);
			_other.setChecked(false);
			activity.showVoiceInput();
			KeyboardUtil.showKeyboard(activity, activity.inputEdit);
		}
	}
}
