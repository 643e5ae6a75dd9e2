/*
 * Opens the picker for one row's end time, seeded with that row's calendar. It hands the result to
 * EndTimePickedListener, which reads the picked value back from the same calendar.
 */
package com.fendavik.doctorclient.center.set;

import android.view.View;
import android.widget.TextView;

import com.fendavik.doctorclient.util.DatePickerHelper;

import java.util.Calendar;

class EndTimeClickListener implements View.OnClickListener {
    final ConsultSetActivity activity;
    /**
     * Shared with the picker and with the picked listener, which reads the chosen time from it.
     */
    final Calendar calendar;
    final int position;
    final TextView textView;

    EndTimeClickListener(ConsultSetActivity activity, Calendar calendar, int position, TextView textView) {
        this.activity = activity;
        this.calendar = calendar;
        this.position = position;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        DatePickerHelper.show(activity, calendar, new EndTimePickedListener(this));
    }
}
