package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.AdapterView;

/**
 * Sends the chosen level to the RTOG or CTCAE update. Which one is chosen depends on the parent
 * layout the clicked row belongs to.
 */
class LevelItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarLevelClickListener clickListener;

    LevelItemClickListener(CalendarLevelClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int level, long id) {
        if(this.clickListener.layout == this.clickListener.activity.rtogEffectLayout) {
            // level is the selected row index, which equals the level number. position is the row's
            // index in the side-effect list.
            this.clickListener.activity.updateRtogLevel(this.clickListener.position, level, this.clickListener.textView);
        } else {
            this.clickListener.activity.updateCtcaeLevel(this.clickListener.position, level, this.clickListener.textView);
        }
    }
}
