package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

class RecentContactsLoadMoreListener implements PullListView.OnRefreshListener {
    final RecentContactsActivity activity;

    RecentContactsLoadMoreListener(RecentContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only calls loadContacts; no offset or page is passed from here.
        activity.loadContacts();
    }
}
