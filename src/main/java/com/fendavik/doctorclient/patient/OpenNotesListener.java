package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens NotesActivity for the current patient. The patient name is sent only when patientInfo is
 * loaded; otherwise that extra is absent.
 */
class OpenNotesListener implements View.OnClickListener {
    OpenNotesListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onClick(View view) {
        Intent activ2 = new Intent(activity.getApplicationContext(), NotesActivity.class);
        activ2.putExtra("patientUID", activity.patientUid);
        if (activity.patientInfo != null)
            activ2.putExtra("patientName", activity.patientInfo.getPatientName());
        activity.startActivity(activ2);
    }
}
