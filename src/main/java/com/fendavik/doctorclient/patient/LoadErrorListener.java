/*
 * Handles a failed load request by closing the loading dialog; recordGroups, imageItems and the
 * layout stay as they were, and nothing is posted to uiHandler.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

// Error listener for loading records
class LoadErrorListener implements Response.ErrorListener {
    final MedicalRecordActivity activity;

    LoadErrorListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DialogHelper.dismissLoading();
    }
}
