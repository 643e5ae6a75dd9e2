/*
 * Moves the work-center calendar forward one month. It shifts the shown month and the range end,
 * relabels the month, hides the next button once the maximum month is reached, and rebuilds the
 * picker over the new range. Today is preselected when it falls in the month now shown. The
 * calendars are passed in and changed in place, so each click builds on the last.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;
import android.widget.TextView;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Calendar;

class NextMonthClickListener implements View.OnClickListener {
    final WorkCenterActivity activity;
    private final Calendar monthCalendar;

    private final Calendar rangeCalendar;

    private final TextView monthLabel;
    private final TextView rangeLabel;
    private final Calendar maxCalendar;
    private final TextView nextButtonView;
    private final Calendar todayCalendar;
    private final CalendarPickerView calendarPicker;

    NextMonthClickListener(final WorkCenterActivity workCenterActivity, final Calendar monthCalendar,
                                   final Calendar rangeCalendar, final TextView monthLabel,
                                   final TextView rangeLabel, final Calendar maxCalendar,
                                   final TextView nextButtonView, final Calendar todayCalendar,
                                   final CalendarPickerView calendarPicker) {
        activity = workCenterActivity;
        this.monthCalendar = monthCalendar;
        this.rangeCalendar = rangeCalendar;
        this.monthLabel = monthLabel;
        this.rangeLabel = rangeLabel;
        this.maxCalendar = maxCalendar;
        this.nextButtonView = nextButtonView;
        this.todayCalendar = todayCalendar;
        this.calendarPicker = calendarPicker;
    }

    @Override
    public void onClick(View v) {
        // Calendar.add carries into the year, so month 11 plus one gives month 0 of the next year.
        // If the day does not exist in the new month, it is cut back to that month's last day,
        // e.g. day 31 becomes day 30 or less.
        monthCalendar.add(Calendar.MONTH, 1);
        rangeCalendar.add(Calendar.MONTH, 1);
        monthLabel.setText(activity.monthFormat.format(monthCalendar.getTime()));
        rangeLabel.setVisibility(View.VISIBLE);
        // 判断是否已到最大月份
        if ((monthCalendar.get(Calendar.MONTH) == maxCalendar.get(Calendar.MONTH)
                && (monthCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)))) {
            // INVISIBLE keeps the button's space in the header. This listener never makes the
            // button visible again.
            nextButtonView.setVisibility(View.INVISIBLE);
        } else {
            // Outside the maximum month the start moves to day 1, so the picker begins on the
            // first day of the month. In the maximum month the day is left as it is.
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);

        }
        // 判断今天是不是当前按月显示的月份
        if (todayCalendar.get(Calendar.MONTH) == monthCalendar.get(Calendar.MONTH)
                && todayCalendar.get(Calendar.YEAR) == monthCalendar.get(Calendar.YEAR)) {
            // The picker runs from the shown month's date to rangeCalendar, in single-day
            // selection mode, with today selected.
            calendarPicker.init(monthCalendar.getTime(), rangeCalendar.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(todayCalendar.getTime());
        } else {
            calendarPicker.init(monthCalendar.getTime(), rangeCalendar.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
        }
    }
}
