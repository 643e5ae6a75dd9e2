/*
 * Handles a day picked in the work-center calendar. It copies that day into the activity's
 * calendar, records it as currentDay, empties the loaded plans and requests the first page of
 * plans for the new day.
 */
package com.fendavik.doctorclient.base2;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

class DateSelectListener implements CalendarPickerView.OnDateSelectedListener {
    final WorkCenterActivity activity;

    private final Calendar selectedCalendar;

    DateSelectListener(final WorkCenterActivity activity, final Calendar selectedCalendar) {
        this.activity = activity;
        this.selectedCalendar = selectedCalendar;
    }

    @Override
    public void onDateSelected(Date date) {
        selectedCalendar.setTime(date);
        // Only the month, year and day are copied, so the other fields of activity.calendar keep
        // their values.
        activity.calendar.set(Calendar.MONTH, selectedCalendar.get(Calendar.MONTH));
        activity.calendar.set(Calendar.YEAR, selectedCalendar.get(Calendar.YEAR));
        activity.calendar.set(Calendar.DAY_OF_MONTH, selectedCalendar.get(Calendar.DAY_OF_MONTH));
        activity.currentDay = activity.dayFormat.format(activity.calendar.getTime());

        // WorkCenterResponseListener adds to workCenters rather than replacing it. Clearing the
        // list first stops the new day's plans from being added after the old day's.
        if (activity.workCenters.size() > 0) {
            activity.workCenters.clear();
        }
        activity.loadPlans(activity.dayFormat.format(activity.calendar.getTime()),
                activity.startNo,
                activity.rowCount);
    }

    @Override
    public void onDateUnselected(Date date) {

    }
}
