/*
 * Keeps a shared Calendar in step with the picker: each selected date is written into the Calendar
 * passed in, so anyone holding that same instance reads the latest choice.
 */
package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

// Date selection listener for calendar
class CalendarDateListener implements CalendarPickerView.OnDateSelectedListener {
    final AddNoteActivity activity;
    private final Calendar calendar;

    CalendarDateListener(AddNoteActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public void onDateSelected(Date date) {
        calendar.setTime(date);
    }

    /**
     * Unselecting leaves the calendar unchanged.
     */
    @Override
    public void onDateUnselected(Date date) {
    }
}
