package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Clears the loading flag and ends the list's pull states, so a later pull can try again.
 */
class LoadingResetErrorListener implements Response.ErrorListener {
    final PatientIndexFragment fragment;
    LoadingResetErrorListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.loading = false;
        fragment.listView.refreshComplete();
        fragment.listView.getMoreComplete();
    }
}
