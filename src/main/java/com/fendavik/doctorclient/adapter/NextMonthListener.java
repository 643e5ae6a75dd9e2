/*
 * Moves the date dialog forward one month. It shifts the shownMonth and shownMonthEnd calendars it
 * shares with PrevMonthListener, updates the title and shows the previous-month button. The picker
 * is then initialised again on the new range. The range starts at the current moment if the new
 * month is the current month, and at the 1st otherwise. selectedDay is preselected only when it
 * falls in the shown month.
 */
package com.fendavik.doctorclient.adapter;

import android.view.View;
import android.widget.TextView;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Calendar;

class NextMonthListener implements View.OnClickListener {
	private final Calendar selectedDate;
	private final Calendar shownMonth;
	private final Calendar shownMonthEnd;
	private final Calendar today;
	private final TextView titleView;
	private final TextView lastView;
	private final CalendarPickerView pickerView;
	final SwipeAdapter owner;

	public NextMonthListener(SwipeAdapter owner, Calendar shownMonth, Calendar shownMonthEnd,
			TextView titleView, TextView lastView, Calendar today,
			Calendar selectedDate, CalendarPickerView pickerView) {
		this.owner =owner;
		this.shownMonth = shownMonth;
		this.shownMonthEnd = shownMonthEnd;
		this.titleView = titleView;
		this.lastView = lastView;
		this.today = today;
		this.selectedDate = selectedDate;
		this.pickerView = pickerView;
	}

	@Override
	public void onClick(View v) {
		shownMonth.add(Calendar.MONTH, 1);
		shownMonthEnd.add(Calendar.MONTH, 1);
		titleView.setText(owner.dateFormatToMonth.format(shownMonth.getTime()));
		// After a step forward there is always a month to go back to, so the previous-month button
		// is made visible.
		lastView.setVisibility(View.VISIBLE);
		// Example: paging from the month before into the current month starts the range at the
		// current moment, so earlier days of that month lie before the range passed to init.
		if (today.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)
				&& today.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR)) {
			shownMonth.setTime(today.getTime());
		} else {
			shownMonth.set(Calendar.DATE, 1);
		}
		if (selectedDate.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)
				&& selectedDate.get(Calendar.YEAR) == shownMonth
						.get(Calendar.YEAR)) {
			pickerView.init(shownMonth.getTime(), shownMonthEnd.getTime())
					.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(selectedDate.getTime());
		} else {
			pickerView.init(shownMonth.getTime(), shownMonthEnd.getTime()).inMode(
					CalendarPickerView.SelectionMode.SINGLE);
		}
	}
}
