/*
 * On pull-to-refresh, resets paging to page 0 with fetchAll set, so the response replaces rows
 * instead of appending, and reloads whichever list outHospital selects.
 */
package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

class RefreshListener implements PullListView.OnRefreshListener {
    final PatientIndexFragment fragment;
    RefreshListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 0;
        fragment.fetchAll = true;
        if (fragment.outHospital)
            fragment.loadOutPatientsPage();
        else
            fragment.loadInPatientsPage();
    }
}
