package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

class RecentContactsLoadMoreListener implements PullListView.OnLoadMoreListener {
    final RecentContactsActivity activity;

    RecentContactsLoadMoreListener(RecentContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Load-more only calls loadContacts; no offset or page is passed from here.
        activity.loadContacts();
    }
}
