/*
 * Handles a failed patient-list request: it dismisses the loading dialog, clears loading, hides
 * the count hint and ends both pull states. For any type other than 1 it also shows a
 * network-error view over the list's parent, whose retry button runs RetryClickListener.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.util.DialogHelper;

class OutHospitalErrorListener implements Response.ErrorListener {
    final PatientIndexFragment fragment;
    private final int type;
    OutHospitalErrorListener(PatientIndexFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        DialogHelper.dismissLoading();
        fragment.loading = false;
        fragment.hintText.setVisibility(View.INVISIBLE);
        fragment.listView.refreshComplete();
        fragment.listView.getMoreComplete();
        if (type != 1) {
            DialogUtil.showNetworkError((View)fragment.listView.getParent(), new RetryClickListener(this));
        }
    }
}
