package com.fendavik.doctorclient.information;

import com.fendavik.support.view.PullListView;

class GuideLoadMoreListener implements PullListView.OnRefreshListener {
    final MedicalGuideActivity activity;

    GuideLoadMoreListener(MedicalGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The pull gesture calls loadGuides; which page loads depends on the activity's pageIndex.
        activity.loadGuides();
    }
}
