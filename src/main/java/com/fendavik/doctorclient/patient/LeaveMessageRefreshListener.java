package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

/**
 * 刷新监听
 */
class LeaveMessageRefreshListener implements PullListView.OnRefreshListener {

    final LeaveMessageActivity activity;

    LeaveMessageRefreshListener(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Requests page pageNo. The response handler increments it after each successful load.
        activity.loadQuestions(activity.pageNo);
    }
}
