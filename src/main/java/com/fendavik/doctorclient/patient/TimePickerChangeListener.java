/*
 * Keeps a working calendar in step with the time picker as it turns, so the activity's calendar
 * changes only when TimeConfirmClickListener copies the values on confirm.
 */
package com.fendavik.doctorclient.patient;

import android.widget.TimePicker;

import java.util.Calendar;

class TimePickerChangeListener implements TimePicker.OnTimeChangedListener {
	final AddNoteActivity activity;
	private final Calendar calendar;
	TimePickerChangeListener(AddNoteActivity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
	}
}
