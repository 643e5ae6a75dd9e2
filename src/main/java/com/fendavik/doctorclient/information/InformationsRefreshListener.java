package com.fendavik.doctorclient.information;

import com.fendavik.support.view.PullListView;

class InformationsRefreshListener implements PullListView.OnRefreshListener {
    final InformationsTypeActivity activity;

    InformationsRefreshListener(InformationsTypeActivity activity) {
        this.activity = activity;
    }

    /**
     * Setting refreshing makes InformationsItemListener clear items before adding, so this request
     * replaces the list instead of appending.
     */
    @Override
    public void onRefresh() {
        activity.refreshing = true;
        activity.requestInformations(activity.infoType, activity.offset, activity.pageSize);

    }
}
