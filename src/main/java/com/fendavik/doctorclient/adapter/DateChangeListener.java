package com.fendavik.doctorclient.adapter;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Copies each picked day into the shared selectedDay calendar that the confirm button reads.
 */
class DateChangeListener implements CalendarPickerView.OnDateSelectedListener {
	private final Calendar date;
	final SwipeAdapter owner;

	public DateChangeListener(SwipeAdapter owner,Calendar date) {
		this.owner =owner;
		this.date = date;
	}

	@Override
	public void onDateSelected(Date date) {
		this.date.setTime(date);
	}

	@Override
	public void onDateUnselected(Date date) {

	}
}
