package com.fendavik.doctorclient.patient;

import android.view.View;

/**
 * Submits for the position fixed when this listener was built, not for the current selection.
 */
class RtogItemClickListener implements View.OnClickListener {
    final PatientRtogActivity activity;
    private final int position;

    RtogItemClickListener(PatientRtogActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.submitRtogs(position);
    }
}
