/*
 * Switch listener for a single setting: maps the checked state to isOpen 1 or 0 and raises the
 * screen's changed flag.
 */
package com.fendavik.doctorclient.message;

import android.widget.CompoundButton;

import com.fendavik.doctorclient.entity.MessageSetting;

class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final MessageSetActivity.MAdapter adapter;
	private final MessageSetting info;

	SettingSwitchListener(MessageSetActivity.MAdapter adapter,
			final MessageSetting info) {
		this.adapter = adapter;
		this.info=info;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			info.setIsOpen(1);
		} else {
			info.setIsOpen(0);
		}
		adapter.activity.changed = true;
	}
}
