/*
 * Handles a failed delete request only by closing the loading dialog; the selection, delete mode
 * and record lists stay as they were.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

// Error listener for record deletion
class DeleteErrorListener implements Response.ErrorListener {
    final MedicalRecordActivity activity;

    DeleteErrorListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DialogHelper.dismissLoading();
    }
}
