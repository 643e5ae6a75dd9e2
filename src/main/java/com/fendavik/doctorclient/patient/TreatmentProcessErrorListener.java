/*
 * On a failed treatment-process request, posts message 8198 to the activity's handler, the same
 * message TreatmentProcessListener sends on its normal paths.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TreatmentProcessErrorListener implements Response.ErrorListener {
    final PatienTreatmentProcessActivity activity;
    TreatmentProcessErrorListener(PatienTreatmentProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.handler.sendEmptyMessage(8198);
    }
}
