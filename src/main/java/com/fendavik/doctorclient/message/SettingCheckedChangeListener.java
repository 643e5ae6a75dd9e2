/*
 * Switch listener for a top-level message setting that owns a block of sub-items. It raises the
 * screen's changed flag, writes 1 or 0 into isOpen, and shows or hides the sub-item views.
 */
package com.fendavik.doctorclient.message;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fendavik.doctorclient.entity.MessageSetting;

import java.util.List;

class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final MessageSetActivity.MAdapter adapter;
	private final MessageSetting setting;
	private final LinearLayout subItems;
	private final List subSettings;

	SettingCheckedChangeListener(
			MessageSetActivity.MAdapter adapter,
			final MessageSetting setting,
			final LinearLayout subItems,
			final List subSettings) {
		this.adapter = adapter;
		this.setting=setting;
		this.subItems=subItems;
		this.subSettings=subSettings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.activity.changed = true;
		if (isChecked) {//打开开关
			setting.setIsOpen(1);
			subItems.setVisibility(android.view.View.VISIBLE);
		} else {//关闭开关
			setting.setIsOpen(0);
			// With no sub-settings the sub-item view stays visible. Otherwise every child is
			// switched off too, and the whole list is redrawn so the child switches show it.
			if (subSettings != null) {
				subItems.setVisibility(android.view.View.GONE);
				for (Object o : subSettings) {
					MessageSetting set = (MessageSetting) o;
					set.setIsOpen(0);
				}
				adapter.activity.adapter.notifyDataSetChanged();
			}
		}
	}

}
