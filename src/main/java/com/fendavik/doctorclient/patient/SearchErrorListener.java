package com.fendavik.doctorclient.patient;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SearchErrorListener implements Response.ErrorListener {
    final PatientSearchActivity activity;

    SearchErrorListener(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // networkResponse is null when no HTTP reply arrived. The loading flag and get-more are
        // cleared in either case.
        if (error.networkResponse != null) {
            Log.i("msg", "erroe--" + error.networkResponse.statusCode);
        }
        activity.loading = false;
        activity.listView.getMoreComplete();
    }
}
