/*
 * Retry action for the network-error view: shows the loading dialog, then requests the in-hospital
 * list and the filter conditions again through the fragment held by the error listener.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.support.util.DialogHelper;

class RetryClickListener implements View.OnClickListener {
    final OutHospitalErrorListener parent;
    RetryClickListener(OutHospitalErrorListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View view) {
        DialogHelper.showLoading(parent.fragment.getActivity());
        parent.fragment.loadInPatientsPage();
        parent.fragment.loadFilterConditions();
    }
}
