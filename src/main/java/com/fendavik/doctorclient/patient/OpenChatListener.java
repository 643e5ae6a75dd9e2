/*
 * Opens MConversationActivity to chat with the patient, and does so only once patientDetail has
 * loaded. The target id is "patient_" plus the uid, so uid 42 gives "patient_42". Both head extras
 * fall back to the sex text when there is no picture URL.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.DoctorInfo;

class OpenChatListener implements View.OnClickListener {
    OpenChatListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.patientDetail == null) return;
        Intent chatIntent = new Intent(activity, MConversationActivity.class);
        String headUrl = activity.patientDetail.getPictureURL();
        chatIntent.putExtra("key_head_url", headUrl == null ? activity.patientDetail.getSex() : headUrl);
        chatIntent.putExtra("key_target_name", activity.patientDetail.getPatientName());
        chatIntent.putExtra("key_targetId", "patient_" + activity.patientUid);
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        chatIntent.putExtra("flag", "detail");
        // The doctor's own head comes from the DoctorInfo stored by AccountManager, with the same
        // fallback to sex.
        DoctorInfo doctorInfo = AccountManager.getInstance().getDoctorInfo(activity);
        String pictureUrl = doctorInfo.getPictureURL();
        chatIntent.putExtra("key_user_head", pictureUrl == null ? doctorInfo.getSex() : pictureUrl);
        activity.startActivity(chatIntent);
    }
}
