/*
 * Handles a failed remark update by closing the loading dialog; the stored remark, records and
 * viewer items stay unchanged.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

// Error listener for remark update
class RemarkErrorListener implements Response.ErrorListener {
    final MedicalRecordActivity activity;

    RemarkErrorListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DialogHelper.dismissLoading();
    }
}
