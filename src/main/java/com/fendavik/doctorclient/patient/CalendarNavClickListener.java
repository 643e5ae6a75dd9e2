/*
 * Steps a month-range calendar back by one month when the previous-month control is tapped. The
 * Calendar objects it receives are moved in place, so any holder of those same objects sees the
 * new range. The picker is then re-initialised from the start and end calendars in
 * single-selection mode.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日历监听
 */
class CalendarNavClickListener implements View.OnClickListener {

    private final Calendar monthCalendar;
    final AddNoteActivity activity;
    private final Calendar rangeEndCalendar;
    private final TextView monthLabel;
    private final Calendar minCalendar;
    private final TextView prevArrow;
    private final Calendar maxCalendar;
    private final com.fendavik.support.view.calenderview.CalendarPickerView calendarView;


    CalendarNavClickListener(AddNoteActivity activity, Calendar monthCalendar, Calendar rangeEndCalendar, TextView monthLabel, Calendar minCalendar, TextView prevArrow, Calendar maxCalendar, com.fendavik.support.view.calenderview.CalendarPickerView calendarView) {
        this.activity = activity;
        this.monthCalendar = monthCalendar;
        this.rangeEndCalendar = rangeEndCalendar;
        this.monthLabel = monthLabel;
        this.minCalendar = minCalendar;
        this.prevArrow = prevArrow;
        this.maxCalendar = maxCalendar;
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View view) {
        // Both ends of the shown range move back together, so they stay the same number of months
        // apart. Calendar.add clamps the day, so a 31st moved into a 30-day month becomes the
        // 30th.
        monthCalendar.add(Calendar.MONTH, -1);
        rangeEndCalendar.add(Calendar.MONTH, -1);
        monthLabel.setText(activity.monthFormat.format(monthCalendar.getTime()));
        // 如果是日期最小的月，就不显示往前翻页按钮
        if (minCalendar.get(Calendar.MONTH) == monthCalendar.get(Calendar.MONTH)
                && minCalendar.get(Calendar.YEAR) == monthCalendar.get(Calendar.YEAR)) {
            // On reaching the earliest allowed month, the start is pinned to minCalendar itself
            // and the back arrow is hidden. A minimum on the 15th therefore makes the picker start
            // on the 15th, not the 1st.
            monthCalendar.setTime(minCalendar.getTime());
            prevArrow.setVisibility(View.INVISIBLE);
        } else {
            // Any other month starts on day 1, so the whole month is shown.
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (maxCalendar.get(Calendar.MONTH) == monthCalendar.get(Calendar.MONTH)
                && maxCalendar.get(Calendar.YEAR) == monthCalendar.get(Calendar.YEAR)) {
            // When the shown month is the one holding maxCalendar, that date is preselected. Other
            // months open with no selection.
            calendarView.init(monthCalendar.getTime(), rangeEndCalendar.getTime()).inMode(com.fendavik.support.view.calenderview.CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(maxCalendar.getTime());
        } else {
            calendarView.init(monthCalendar.getTime(), rangeEndCalendar.getTime()).inMode(com.fendavik.support.view.calenderview.CalendarPickerView.SelectionMode.SINGLE);
        }
    }
}
