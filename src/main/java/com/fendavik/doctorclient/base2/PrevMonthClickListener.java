/*
 * Moves the work-center calendar back one month. It shifts the shown month, the range end and
 * startCalendar, relabels the month, hides the previous button once the minimum month is reached,
 * and rebuilds the picker over the new range. Today is preselected when it falls in the month now
 * shown. The calendars are passed in and changed in place, so each click builds on the last.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;
import android.widget.TextView;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Calendar;

class PrevMonthClickListener implements View.OnClickListener {

    final WorkCenterActivity activity;
    private final Calendar monthCalendar;
    private final Calendar rangeCalendar;
    private final Calendar startCalendar;
    private final TextView monthLabel;
    private final TextView rangeLabel;
    private final Calendar minCalendar;
    private final TextView prevButtonView;
    private final Calendar todayCalendar;
    private final CalendarPickerView calendarPicker;

    PrevMonthClickListener(final WorkCenterActivity workCenterActivity,
                                   final Calendar monthCalendar, final Calendar rangeCalendar,
                                   final Calendar startCalendar, final TextView monthLabel,
                                   final TextView rangeLabel, final Calendar minCalendar,
                                   final TextView prevButtonView, final Calendar todayCalendar,
                                   final CalendarPickerView calendarPicker) {
        activity = workCenterActivity;
        this.monthCalendar = monthCalendar;
        this.rangeCalendar = rangeCalendar;
        this.startCalendar = startCalendar;
        this.monthLabel = monthLabel;
        this.rangeLabel = rangeLabel;
        this.minCalendar = minCalendar;
        this.prevButtonView = prevButtonView;
        this.todayCalendar = todayCalendar;
        this.calendarPicker = calendarPicker;

    }

    @Override
    public void onClick(View v) {
        // Calendar.add carries into the year, so month 0 minus one gives month 11 of the year
        // before. If the day does not exist in the new month, it is cut back to that month's last
        // day.
        monthCalendar.add(Calendar.MONTH, -1);
        rangeCalendar.add(Calendar.MONTH, -1);
        // startCalendar is moved back as well, but this method does not read it again.
        startCalendar.add(Calendar.MONTH, -1);
        monthLabel.setText(activity.monthFormat.format(monthCalendar.getTime()));
        rangeLabel.setVisibility(View.VISIBLE);
        if (monthCalendar.get(Calendar.MONTH) == minCalendar.get(Calendar.MONTH) &&
                monthCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)) {
            // INVISIBLE keeps the button's space in the header. This listener never makes the
            // button visible again.
            prevButtonView.setVisibility(View.INVISIBLE);
        } else {
            // Outside the minimum month the start moves to day 1. In the minimum month the day is
            // kept, so the picker can begin partway through that month.
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);

        }
        // Both the month and the year are compared, so the same month in another year does not
        // preselect today.
        if (todayCalendar.get(Calendar.MONTH) == monthCalendar.get(Calendar.MONTH) &&
                todayCalendar.get(Calendar.YEAR) == monthCalendar.get(Calendar.YEAR)) {
            // The picker is rebuilt from the shown month's date to rangeCalendar in single-day
            // selection mode, with today selected.
            calendarPicker.init(monthCalendar.getTime(), rangeCalendar.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(todayCalendar.getTime());
        } else {
            calendarPicker.init(monthCalendar.getTime(), rangeCalendar.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);

        }
    }
}
