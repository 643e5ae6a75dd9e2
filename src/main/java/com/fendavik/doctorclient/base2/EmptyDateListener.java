/*
 * Handles taps on days the calendar treats as invalid. They are ignored: no message is shown and
 * nothing is reloaded.
 */
package com.fendavik.doctorclient.base2;

import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.util.Date;

class EmptyDateListener implements CalendarPickerView.OnInvalidDateSelectedListener {
    final WorkCenterActivity activity;

    EmptyDateListener(final WorkCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInvalidDateSelected(Date date) {
    }
}
