/*
 * Starts PatientRtogDetailActivity for a result and passes it the selected index, level and name.
 * The new screen slides in from below.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.R;

/**
 * Opens the grading detail screen for the selected position.
 */
class RtogDetailOpenListener implements View.OnClickListener {
    final PatientRtogActivity activity;

    RtogDetailOpenListener(PatientRtogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PatientRtogDetailActivity.class);
        intent.putExtra("positionStatus", activity.selectedIndex);
        intent.putExtra("level", activity.selectedLevel);
        intent.putExtra("positionData", activity.selectedName);
        // The detail screen answers through RtogDetailConfirmListener, with RESULT_OK and the
        // chosen grade under "data".
        activity.startActivityForResult(intent, 100);
        activity.overridePendingTransition(R.anim.push_up_in, 0);
    }
}
