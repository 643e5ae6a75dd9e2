package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

class SearchRefreshListener implements PullListView.OnRefreshListener {
    final PatientSearchActivity activity;

    SearchRefreshListener(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh passes false; the button, keyboard and history searches pass true.
        activity.search(false);
    }
}
