package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

/**
 * Load-more callback. It sets loadingMore and requests the page at the activity's current pageNo.
 */
class TreatmentRefreshListener implements PullListView.OnLoadMoreListener {
    TreatmentRefreshListener(PatienTreatmentProcessActivity activity) {
        this.activity = activity;
    }

    final PatienTreatmentProcessActivity activity;

    @Override
    public void onLoadMore() {
        activity.loadingMore = true;
        activity.loadData(activity.pageNo);
    }
}
