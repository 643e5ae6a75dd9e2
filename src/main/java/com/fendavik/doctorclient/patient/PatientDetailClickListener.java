/*
 * Opens the patient detail screen for the patient in the current conversation. It passes along the
 * numeric ID taken from the conversation's target ID.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

class PatientDetailClickListener implements View.OnClickListener {

    final MConversationActivity activity;

    PatientDetailClickListener(MConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), MyPatienDetailActivity.class);
            // The ID is the text after the last underscore, so "a_42" gives 42. With no
            // underscore, lastIndexOf returns -1 and the whole string is parsed. A missing extra
            // or non-numeric text throws and is caught, so nothing opens.
            int patientUID = Integer.parseInt(activity.getIntent().getStringExtra("key_targetId")
                    .substring(activity.getIntent().getStringExtra("key_targetId").lastIndexOf("_") + 1,
                            activity.getIntent().getStringExtra("key_targetId").length()));
            intent.putExtra("patientUID", patientUID);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
