package com.fendavik.doctorclient.information;

import com.fendavik.support.view.PullListView;

class GuideLoadMoreListener implements PullListView.OnGetMoreListener {
    final MedicalGuideActivity activity;

    GuideLoadMoreListener(MedicalGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetMore() {
        // Loading more calls loadGuides; which page loads depends on the activity's pageIndex.
        activity.loadGuides();
    }
}
