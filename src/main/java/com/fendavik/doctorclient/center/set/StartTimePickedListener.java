/*
 * Applies a picked start time to one period and shows the stored result in that row.
 */
package com.fendavik.doctorclient.center.set;

import android.view.View;

import com.fendavik.support.util.DateFormats;

import java.util.Date;

class StartTimePickedListener implements View.OnClickListener {
    final StartTimeClickListener parent;

    StartTimePickedListener(StartTimeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Passes a null end so only the start changes. On success, the stored start is re-read
        // because it may have been moved to the previous period's end.
        if (parent.activity.updateTimeSlot(parent.position, parent.calendar.getTime(), null)) {
            try {
                Date startTime = DateFormats.SERVER_FORMAT.parse(parent.activity.notDisturbPeriods.getJSONObject(parent.position).getString("beginTime"));
                parent.textView.setText(parent.activity.timeFormat.format(startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
