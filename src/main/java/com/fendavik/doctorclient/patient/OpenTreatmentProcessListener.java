package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens PatienTreatmentProcessActivity for the current patient, passing its uid as text under the
 * "patientUid" extra, as that screen reads it.
 */
class OpenTreatmentProcessListener implements View.OnClickListener {
    OpenTreatmentProcessListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PatienTreatmentProcessActivity.class);
        intent.putExtra("patientUid", String.valueOf(activity.patientUid));
        activity.startActivity(intent);
    }
}
