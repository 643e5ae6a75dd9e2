/*
 * Loads the next page when the list asks for more, choosing the discharged or in-hospital list by
 * outHospital; page and fetchAll stay as the last response left them.
 */
package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

class LoadMoreListener implements PullListView.OnGetMoreListener {
    final PatientIndexFragment fragment;
    LoadMoreListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGetMore() {
        if (fragment.outHospital)
            fragment.loadOutPatientsPage();
        else
            fragment.loadInPatientsPage();
    }
}
