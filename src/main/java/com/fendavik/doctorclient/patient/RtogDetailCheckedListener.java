package com.fendavik.doctorclient.patient;

import android.widget.RadioGroup;

import com.fendavik.doctorclient.R;

class RtogDetailCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final PatientRtogDetailActivity activity;

    RtogDetailCheckedListener(PatientRtogDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Button ids map to grade indexes. showRtogDetail0 gives -1 (no grade), and
        // showRtogDetail1 to showRtogDetail5 give 0 to 4. An unknown id leaves selectedIndex
        // unchanged.
        switch (checkedId) {
            case R.id.showRtogDetail0:
                activity.selectedIndex = -1;
                break;
            case R.id.showRtogDetail1:
                activity.selectedIndex = 0;
                break;
            case R.id.showRtogDetail2:
                activity.selectedIndex = 1;
                break;
            case R.id.showRtogDetail3:
                activity.selectedIndex = 2;
                break;
            case R.id.showRtogDetail4:
                activity.selectedIndex = 3;
                break;
            case R.id.showRtogDetail5:
                activity.selectedIndex = 4;
                break;
        }
    }
}
