package com.fendavik.doctorclient.base2;

import com.fendavik.support.view.PullListView;

/**
 * Serves as the load-more callback; it marks loadingMore before asking for the page at startIndex.
 */
class ScoreRefreshListener implements PullListView.OnLoadMoreListener {

	final ScoreActivity activity;
	ScoreRefreshListener(ScoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadingMore = true;
		//加载更多数据
		activity.loadScores(activity.startIndex, activity.pageSize);
	}
}
