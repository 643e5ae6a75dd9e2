/*
 * Copies each date-picker change into a title text as year and month, ignoring the chosen day.
 */
package com.fendavik.doctorclient.statistics;

import android.widget.DatePicker;
import android.widget.TextView;

class CureDateChangedListener implements DatePicker.OnDateChangedListener {

	final CureStatisticsActivity activity;
	private final TextView dateText;

	CureDateChangedListener(CureStatisticsActivity cureStatisticsActivity, TextView dateText) {
		this.activity = cureStatisticsActivity;
		this.dateText = dateText;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// DatePicker months run from 0, so month index 4 is shown as 5.
		dateText.setText(year + " 年 " + (month + 1) + " 月");
	}
	
}
