/*
 * Moves a month-by-month date picker forward one month. It advances the month and nextMonth
 * calendars in place, so the caller's references see the new range. It updates the month label and
 * shows the back button. It then rebuilds the picker for the new range and preselects the chosen
 * date when that date lies in the shown month.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.TextView;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Calendar;

class DateNextClickListener implements View.OnClickListener {
	
	final AddNoteActivity activity;
	private final Calendar month;
	private final Calendar nextMonth;
	private final TextView monthLabel;
	private final TextView backButton;
	private final Calendar minDate;
	private final Calendar selectedDate;
	private final CalendarPickerView picker;
	DateNextClickListener(AddNoteActivity activity, Calendar month, Calendar nextMonth, TextView monthLabel,
			TextView backButton, Calendar minDate, Calendar selectedDate, CalendarPickerView picker) {
		this.activity = activity;
		this.month = month;
		this.nextMonth = nextMonth;
		this.monthLabel = monthLabel;
		this.backButton = backButton;
		this.minDate = minDate;
		this.selectedDate = selectedDate;
		this.picker = picker;
	}
	@Override
	public void onClick(View v) {
		month.add(Calendar.MONTH, 1);
		nextMonth.add(Calendar.MONTH, 1);
		monthLabel.setText(activity.monthFormat.format(month.getTime()));
		backButton.setVisibility(View.VISIBLE);
		// The range starts at minDate when the new month is minDate's month, which leaves out
		// earlier days; otherwise it starts on day 1. For example, with minDate on 15 March,
		// reaching March starts the range at the 15th.
		if (minDate.get(Calendar.MONTH) == month.get(Calendar.MONTH) 
				&& minDate.get(Calendar.YEAR) == month.get(Calendar.YEAR)) {
			month.setTime(minDate.getTime());
		}else {
			month.set(Calendar.DAY_OF_MONTH, 1);
		}
		
		// A selection is passed only when selectedDate falls in the shown month.
		if(selectedDate.get(Calendar.MONTH) == month.get(Calendar.MONTH)
				&& selectedDate.get(Calendar.YEAR) == month.get(Calendar.YEAR)){
			picker.init(month.getTime(), nextMonth.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(selectedDate.getTime());
		}else{
			picker.init(month.getTime(), nextMonth.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
		}
	}
}
