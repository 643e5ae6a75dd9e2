package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Date;

/**
 * Listener for dates the add-note calendar refuses. Any such date is ignored here.
 */
class CalendarDateListener2 implements CalendarPickerView.OnInvalidDateSelectedListener {
    CalendarDateListener2(AddNoteActivity activity) {
        this.activity = activity;
    }

    final AddNoteActivity activity;

    @Override
    public void onInvalidDateSelected(Date date) {
    }
}
