package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Only clears the loading flag. No view state is touched on error.
 */
class LoadingResetErrorListener implements Response.ErrorListener {
    final PatientIndexFragment fragment;
    LoadingResetErrorListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.loading = false;
    }
}
