/*
 * Opens LeaveMessageActivity for the detail screen's patient, passing only the uid under
 * "patientUID"; no result is expected back.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

class OpenLeaveMessageListener implements View.OnClickListener {
    OpenLeaveMessageListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), LeaveMessageActivity.class);
        intent.putExtra("patientUID", activity.patientUid);
        activity.startActivity(intent);
    }
}
