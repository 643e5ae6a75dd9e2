/*
 * Opens DoctorPlanActivity for the detail screen's patient, with the uid under "patientUID",
 * without waiting for a result.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

class OpenDoctorPlanListener implements View.OnClickListener {
    OpenDoctorPlanListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DoctorPlanActivity.class);
        intent.putExtra("patientUID", activity.patientUid);
        activity.startActivity(intent);
    }
}
