/*
 * Mirrors each change on the equipment month picker into a title text as year and month, dropping
 * the day.
 */
package com.fendavik.doctorclient.statistics;

import android.widget.DatePicker;
import android.widget.TextView;

class EquipmentDateChangedListener implements DatePicker.OnDateChangedListener {

	final EquipmentStatisticsActivity activity;
	private final TextView dateText;

	EquipmentDateChangedListener(EquipmentStatisticsActivity equipmentStatisticsActivity, TextView dateText) {
		this.activity = equipmentStatisticsActivity;
		this.dateText = dateText;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// Picker months start at 0, so the index is raised by one for display; index 11 shows as
		// 12.
		dateText.setText(year + " 年 " + (month + 1) + " 月");
	}
	
}
