/*
 * Volley error callback for the patient detail request: it only closes the loading dialog, so the
 * detail views keep their initial content and patientDetail stays as it was.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

class PatientDetailErrorListener implements Response.ErrorListener {
    PatientDetailErrorListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onErrorResponse(VolleyError error) {
        DialogHelper.dismissLoading();

    }
}
