/*
 * Load-more handler for the message list. It requests the page held in pageNo, which
 * QuestionListResponseListener increments after each successful page.
 */
package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

/**
 * 加载更多监听
 */
class LeaveMessageRefreshListener implements PullListView.OnGetMoreListener {

    final LeaveMessageActivity activity;

    LeaveMessageRefreshListener(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetMore() {
        activity.loadQuestions(activity.pageNo);
    }
}
