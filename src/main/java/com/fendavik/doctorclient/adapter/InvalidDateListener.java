package com.fendavik.doctorclient.adapter;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Date;

class InvalidDateListener implements CalendarPickerView.OnInvalidDateSelectedListener {

	final SwipeAdapter owner;

	public InvalidDateListener(SwipeAdapter owner) {
		this.owner =owner;
	}
	/**
	 * Takes no action, so an invalid pick leaves selectedDay unchanged.
	 */
	@Override
	public void onInvalidDateSelected(Date date) {
		
	}
}
