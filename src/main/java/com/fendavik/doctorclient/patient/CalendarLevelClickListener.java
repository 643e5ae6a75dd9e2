/*
 * Opens the side-effect level dropdown when a side-effect level label is tapped. The layout
 * reference decides whether the RTOG or the CTCAE level list is used. A LevelItemClickListener
 * wrapping this listener sends the chosen row back with the same position and label.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class CalendarLevelClickListener implements View.OnClickListener {
    final PatientCalendarActivity activity;
    final LinearLayout layout;
    final int position;
    final TextView textView;

    CalendarLevelClickListener(PatientCalendarActivity activity, LinearLayout layout, int position, TextView textView) {
        this.activity = activity;
        this.layout = layout;
        this.position = position;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        boolean isRtog;
        // The comparison is by reference, so only the activity's own RTOG container counts as
        // RTOG; every other layout gets the CTCAE list.
        if(this.layout == this.activity.rtogEffectLayout) {
            isRtog = true;
        } else {
            isRtog = false;
        }
        this.activity.showLevelDropdown(view, isRtog, new LevelItemClickListener(this));
    }
}
