/*
 * Radio-group listener that records the checked button's grade index in
 * PatientRtogDetailActivity.saveValue, which RtogDetailConfirmListener later returns to the
 * caller.
 */
package com.fendavik.doctorclient.patient;

import android.widget.RadioGroup;

import com.fendavik.doctorclient.R;

class RtogDetailCheckedListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Activity whose saveValue this listener writes; nothing else in it is changed.
     */
    final PatientRtogDetailActivity activity;

    RtogDetailCheckedListener(PatientRtogDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Button ids map to grade indexes. showRtogDetail0 gives -1 (no grade), and
        // showRtogDetail1 to showRtogDetail5 give 0 to 4. An unknown id leaves saveValue
        // unchanged.
        switch (checkedId) {
            case R.id.showRtogDetail0:
                // The same button id makes RtogTabClickListener call resetSelection, so -1 stands
                // for the cleared state.
                activity.saveValue = -1;
                break;
            case R.id.showRtogDetail1:
                activity.saveValue = 0;
                break;
            case R.id.showRtogDetail2:
                activity.saveValue = 1;
                break;
            case R.id.showRtogDetail3:
                activity.saveValue = 2;
                break;
            case R.id.showRtogDetail4:
                activity.saveValue = 3;
                break;
            case R.id.showRtogDetail5:
                activity.saveValue = 4;
                break;
        }
    }
}
