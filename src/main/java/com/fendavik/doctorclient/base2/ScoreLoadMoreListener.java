package com.fendavik.doctorclient.base2;

import com.fendavik.support.view.PullListView;

/**
 * Serves as the load-more callback.
 */
class ScoreLoadMoreListener implements PullListView.OnGetMoreListener {
	final ScoreActivity activity ;

	ScoreLoadMoreListener(ScoreActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onGetMore() {
		int length = activity.scoreList.size();
		// The current list size becomes the offset. For example, with 20 items and totalCount 30 it
		// loads from offset 20, and otherwise it marks no more.
		if (length < activity.totalCount) {
			activity.listView.startLoadMore();
			activity.loadScores(length, activity.pageSize);
		} else {
			activity.listView.disableGetMore();
		}
	}
}
