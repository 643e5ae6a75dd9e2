package com.fendavik.doctorclient.patient;

import com.fendavik.support.view.PullListView;

class LoadMoreListener2 implements PullListView.OnGetMoreListener {
	final AnswerReplyActivity activity;
	LoadMoreListener2(AnswerReplyActivity activity) {
		this.activity = activity;
	}
	/**
	 * Loading more loads the next page of replies.
	 */
	@Override
	public void onGetMore() {
		activity.loadReplies();
	}
}
