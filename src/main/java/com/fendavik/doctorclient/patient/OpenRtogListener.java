package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the rtog screen with the patient uid and the current organ-to-level map, expecting a
 * result.
 */
class OpenRtogListener implements View.OnClickListener {
    OpenRtogListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onClick(View view) {
        Intent rtogIntent = new Intent(activity, PatientRtogActivity.class);
        rtogIntent.putExtra("patientUID", activity.patientUid);
        rtogIntent.putExtra("datasMap", activity.rtogLevelMap);
        activity.startActivityForResult(rtogIntent, activity.rtogRequestCode);
    }
}
