/*
 * Applies a picked end time to one period and shows the stored result in that row.
 */
package com.fendavik.doctorclient.center.set;

import android.view.View;

import com.fendavik.support.util.DateFormats;

import java.util.Date;

class EndTimePickedListener implements View.OnClickListener{
    final EndTimeClickListener parent;

    EndTimePickedListener(EndTimeClickListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        // Passes a null start so only the end changes. On success, the stored end is re-read
        // because it may have been clamped to the next period's start.
        if (parent.activity.updateTimeSlot(parent.position, null, parent.calendar.getTime())) {
            try {
                Date endTime = DateFormats.SERVER_FORMAT.parse(parent.activity.notDisturbPeriods.getJSONObject(parent.position).getString("endTime"));
                parent.textView.setText(parent.activity.timeFormat.format(endTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
