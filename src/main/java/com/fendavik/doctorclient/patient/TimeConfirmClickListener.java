/*
 * Confirms the time dialog. It copies hour and minute from the picker's working calendar into the
 * activity's calendar, leaving the date unchanged. It then updates the time label, closes the
 * dialog and checks the reminder time again.
 */
package com.fendavik.doctorclient.patient;

import android.app.AlertDialog;
import android.view.View;

import java.util.Calendar;

class TimeConfirmClickListener implements View.OnClickListener {
	
	final AddNoteActivity activity;
	private final Calendar calendar;
	private final AlertDialog dialog;
	TimeConfirmClickListener(AddNoteActivity activity, Calendar calendar, AlertDialog dialog) {
		this.activity = activity;
		this.calendar = calendar;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// The working calendar is kept current by TimePickerChangeListener while the picker turns.
		activity.calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		activity.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		activity.timeText.setText(activity.timeFormat.format(activity.calendar.getTime()));
		dialog.dismiss();
		activity.validateReminderTime();
	}
}
