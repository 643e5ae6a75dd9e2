/*
 * Grade button handler on the grid screen. Button 0 resets the selection. Buttons 1 to 5 call the
 * matching selectLevel method, then store selectedLevel under selectedIndex in levelMap and redraw
 * the grid. An id outside these six does nothing.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.R;

class RtogTabClickListener implements View.OnClickListener {
    final PatientRtogActivity activity;

    RtogTabClickListener(PatientRtogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showRtogDetail0:
                // The reset case writes nothing to levelMap and does not redraw here.
                activity.resetSelection();
                break;
            case R.id.showRtogDetail1:
                activity.selectLevel0();
                // put must follow selectLevel0, since it stores selectedLevel as it stands after
                // that call; another tap on the same cell overwrites its entry.
                activity.levelMap.put(activity.selectedIndex, activity.selectedLevel);
                // Redraws after the map update, so the grid is refreshed only once the new level
                // is stored.
                activity.adapter.notifyDataSetChanged();
                break;
            case R.id.showRtogDetail2:
                activity.selectLevel1();
                activity.levelMap.put(activity.selectedIndex, activity.selectedLevel);
                activity.adapter.notifyDataSetChanged();
                break;
            case R.id.showRtogDetail3:
                activity.selectLevel2();
                activity.levelMap.put(activity.selectedIndex, activity.selectedLevel);
                activity.adapter.notifyDataSetChanged();
                break;
            case R.id.showRtogDetail4:

                activity.selectLevel3();
                activity.levelMap.put(activity.selectedIndex, activity.selectedLevel);
                activity.adapter.notifyDataSetChanged();
                break;
            case R.id.showRtogDetail5:
                activity.selectLevel4();
                activity.levelMap.put(activity.selectedIndex, activity.selectedLevel);
                activity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
