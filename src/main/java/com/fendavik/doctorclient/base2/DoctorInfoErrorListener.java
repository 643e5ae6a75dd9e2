package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network errors are ignored here. The fragment's requesting flag is left unchanged.
 */
class DoctorInfoErrorListener implements Response.ErrorListener {
    final DoctorCenterFragment fragment;

    DoctorInfoErrorListener(final DoctorCenterFragment doctorCenterFragment) {
        this.fragment = doctorCenterFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
