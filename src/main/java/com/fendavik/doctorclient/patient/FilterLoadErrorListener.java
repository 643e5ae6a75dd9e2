/*
 * Hides the filter choose button when the filter-condition request fails; FilterLoadListener makes
 * it visible again after a successful load. INVISIBLE keeps its layout space.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FilterLoadErrorListener implements Response.ErrorListener {
    final PatientIndexFragment fragment;
    FilterLoadErrorListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.chooseButton.setVisibility(View.INVISIBLE);
    }
}
