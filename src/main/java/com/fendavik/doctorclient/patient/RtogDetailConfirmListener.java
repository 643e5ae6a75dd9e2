/*
 * Confirm button handler that returns saveValue under the "data" extra with RESULT_OK, then closes
 * the detail screen with its animation.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class RtogDetailConfirmListener implements View.OnClickListener {
    final PatientRtogDetailActivity activity;

    RtogDetailConfirmListener(PatientRtogDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Holds -1 or 0 to 4 once a radio button has been checked.
        intent.putExtra("data", activity.saveValue);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finishWithAnimation();
    }
}
