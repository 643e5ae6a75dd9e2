package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

class SearchRefreshListener implements PullListView.OnGetMoreListener {
    final PatientSearchActivity activity;

    SearchRefreshListener(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetMore() {
        // Loading more passes false; the button, keyboard and history searches pass true.
        activity.search(false);
    }
}
