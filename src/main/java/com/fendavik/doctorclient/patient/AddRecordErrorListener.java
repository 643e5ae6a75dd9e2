/*
 * Handles a failed add-record request by closing the loading dialog and showing an upload-failure
 * toast; the activity's limits, lists and layout stay as they were.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

// Error listener for adding record
class AddRecordErrorListener implements Response.ErrorListener {
    final MedicalRecordActivity activity;

    AddRecordErrorListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DialogHelper.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), "上传失败");
    }
}
