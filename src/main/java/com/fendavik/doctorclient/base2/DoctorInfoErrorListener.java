package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network errors only reset the fragment's requesting flag, so a later refresh can request again.
 */
class DoctorInfoErrorListener implements Response.ErrorListener {
    final DoctorCenterFragment fragment;

    DoctorInfoErrorListener(final DoctorCenterFragment doctorCenterFragment) {
        this.fragment = doctorCenterFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.requesting = false;
    }
}
