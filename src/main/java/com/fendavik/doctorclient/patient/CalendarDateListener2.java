package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Date;

/**
 * Date listener for the add-note calendar. Any selected date is ignored here.
 */
class CalendarDateListener2 implements CalendarPickerView.OnDateSelectedListener {
    CalendarDateListener2(AddNoteActivity activity) {
        this.activity = activity;
    }

    final AddNoteActivity activity;

    @Override
    public void onDateSelected(Date date) {
    }
}
