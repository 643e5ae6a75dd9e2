/*
 * Click handler that forwards a patient uid, fixed when the listener is built, to
 * PatientRtogActivity.submitRtogs.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

/**
 * Submits levelMap for the patient uid given at construction.
 */
class RtogItemClickListener implements View.OnClickListener {
    final PatientRtogActivity activity;
    private final int patientUid;

    RtogItemClickListener(PatientRtogActivity activity, int patientUid) {
        this.activity = activity;
        this.patientUid = patientUid;
    }

    @Override
    public void onClick(View v) {
        activity.submitRtogs(patientUid);
    }
}
