/*
 * Click handler that copies the picked year, month and day into the activity's shared calendar,
 * refreshes the date label, closes the date dialog and then revalidates the reminder time.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import java.util.Calendar;

/**
 * Applies the picked date; defaults the time to 08:30 when the note has no clock time.
 */
class AddNoteDateConfirmListener implements View.OnClickListener {
	/**
	 * Source of the picked date; only its year, month and day fields are read.
	 */
	private final Calendar calendar;
	final AddNoteActivity activity;
	
	AddNoteDateConfirmListener(AddNoteActivity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

    @Override
    public final void onClick(View v) {
        activity.calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        activity.calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        activity.calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        activity.dateText.setText(activity.dateFormat.format(activity.calendar.getTime()));
        // A null note counts the same as a note without a clock time; a note that has one keeps
        // its current hour and minute.
        if (activity.note == null || activity.note.getClockTime() == null) {
            activity.calendar.set(Calendar.HOUR_OF_DAY, 8);
            activity.calendar.set(Calendar.MINUTE, 30);
            activity.timeText.setText(activity.timeFormat.format(activity.calendar.getTime()));
        }
        activity.dateDialog.dismiss();
        // Runs last, so validation sees both the new date and any defaulted time.
        activity.validateReminderTime();
    }
}
