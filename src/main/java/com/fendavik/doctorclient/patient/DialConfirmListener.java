package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "拨号" button of the dial prompt on the patient detail: calls the patient's phone.
 */
class DialConfirmListener implements View.OnClickListener {
    final CallPatientListener owner;

    DialConfirmListener(CallPatientListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + owner.activity.patientPhone));
        owner.activity.startActivity(intent);
    }
}
