package com.fendavik.doctorclient.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time pickers that write the picked value into the Calendar they are given, then call
 * the listener (with a null view), so the caller reads the result from its own Calendar.
 */
public class DatePickerHelper {

	/**
	 * Date picker opened on the calendar's day. max and min bound the days that can be picked;
	 * either may be null for no bound.
	 */
	public static void show(Activity activity, final Calendar calendar, Date max, Date min,
			final View.OnClickListener listener) {
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				calendar.set(year, month, dayOfMonth);
				listener.onClick(null);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// The bounds are whole days: from the start of min's day to the end of max's day.
		if (max != null) {
			dialog.getDatePicker().setMaxDate(dayStart(max) + 24L * 3600 * 1000 - 1);
		}
		if (min != null) {
			dialog.getDatePicker().setMinDate(dayStart(min));
		}
		dialog.show();
	}

	private static long dayStart(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	/**
	 * HH:mm picker opened on the calendar's time; the day of the calendar is kept.
	 */
	public static void show(Activity activity, final Calendar calendar, final View.OnClickListener listener) {
		new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				listener.onClick(null);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
	}
}
