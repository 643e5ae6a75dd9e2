/*
 * Pull-to-refresh handler for the message list. It requests page 0 and sets hasMore, which
 * QuestionListResponseListener reads to clear the list and reset pageNo before adding results.
 */
package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

/**
 * 下拉刷新监听
 */
class LeaveMessageLoadMoreListener implements PullListView.OnRefreshListener {

    final LeaveMessageActivity activity;

    LeaveMessageLoadMoreListener(LeaveMessageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadQuestions(0);
        activity.hasMore = true;

    }
}
