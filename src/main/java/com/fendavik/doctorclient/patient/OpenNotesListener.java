package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens NotesActivity for the current patient. The patient name comes from the list's patientInfo,
 * or from the loaded patientDetail when the screen was opened by uid.
 */
class OpenNotesListener implements View.OnClickListener {
    OpenNotesListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), NotesActivity.class);
        intent.putExtra("patientUID", activity.patientUid);
        if (activity.patientInfo != null)
            intent.putExtra("patientName", activity.patientInfo.getPatientName());
        else if (activity.patientDetail != null)
            intent.putExtra("patientName", activity.patientDetail.getPatientName());
        activity.startActivity(intent);
    }
}
