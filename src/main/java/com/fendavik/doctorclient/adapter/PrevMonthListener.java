/*
 * Moves the date dialog back one month. It shifts the shownMonth and shownMonthEnd calendars it
 * shares with NextMonthListener and updates the title. When the new month is the current month,
 * the range starts at the current moment and the previous-month button is hidden. Otherwise the
 * range starts at the 1st. The picker is then initialised again, preselecting selectedDay only if
 * it lies in the shown month.
 */
package com.fendavik.doctorclient.adapter;

import android.view.View;
import android.widget.TextView;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Calendar;

class PrevMonthListener implements View.OnClickListener {
	private final Calendar selectedDate;
	private final Calendar shownMonth;
	private final Calendar shownMonthEnd;
	private final Calendar today;
	private final TextView titleView;
	private final TextView lastView;
	private final CalendarPickerView pickerView;
	
	final SwipeAdapter owner;

	public PrevMonthListener(SwipeAdapter owner, Calendar shownMonth, Calendar shownMonthEnd,
			TextView titleView, Calendar today, TextView lastView,
			Calendar selectedDate, CalendarPickerView pickerView) {
		this.owner =owner;
		this.shownMonth = shownMonth;
		this.shownMonthEnd = shownMonthEnd;
		this.titleView = titleView;
		this.today = today;
		this.lastView = lastView;
		this.selectedDate = selectedDate;
		this.pickerView = pickerView;
	}

	@Override
	public void onClick(View v) {
		shownMonth.add(Calendar.MONTH, -1);
		shownMonthEnd.add(Calendar.MONTH, -1);
		// The title is set before the day is adjusted; the adjustment changes only the day, so the
		// title still names the right month.
		titleView.setText(owner.dateFormatToMonth.format(shownMonth.getTime()));

		if (today.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)
				&& today.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR)) {
			shownMonth.setTime(today.getTime());
			lastView.setVisibility(View.INVISIBLE);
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
