package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Remembers which side-effect row was tapped, so the chosen dropdown level can be written back to
 * that row's label.
 */
class CalendarLevelClickListener implements View.OnClickListener {
    final PatientCalendarActivity activity;
    final LinearLayout layout;
    final int position;
    final TextView textView;

    CalendarLevelClickListener(PatientCalendarActivity patientcalendaractivity, LinearLayout linearlayout, int i, TextView textview) {
        this.activity = patientcalendaractivity;
        this.layout = linearlayout;
        this.position = i;
        this.textView = textview;
    }

    @Override
    public void onClick(View view) {
        boolean flag;
        // The RTOG parent gets rtog_level rows, and any other parent gets cs_level rows. This
        // matches the array used to render the current level.
        if(this.layout == this.activity.rtogEffectLayout) {
            flag = true;
        } else {
            flag = false;
        }
        this.activity.showLevelDropdown(view, flag, new LevelItemClickListener(this));
    }
}
