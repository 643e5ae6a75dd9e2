package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

class LoadMoreListener2 implements PullListView.OnRefreshListener {
	final AnswerReplyActivity activity;
	LoadMoreListener2(AnswerReplyActivity activity) {
		this.activity = activity;
	}
	/**
	 * The pull action loads the next page of replies.
	 */
	@Override
	public void onRefresh() {
		activity.loadReplies();
	}
}
