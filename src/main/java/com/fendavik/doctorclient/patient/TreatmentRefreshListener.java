package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

/**
 * Callback of the list's pull action. It sets loadingMore and requests the page at the
 * activity's current pageNo.
 */
class TreatmentRefreshListener implements PullListView.OnRefreshListener {
    TreatmentRefreshListener(PatienTreatmentProcessActivity activity) {
        this.activity = activity;
    }

    final PatienTreatmentProcessActivity activity;

    @Override
    public void onRefresh() {
        activity.loadingMore = true;
        activity.loadData(activity.pageNo);
    }
}
