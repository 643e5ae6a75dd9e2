package com.fendavik.doctorclient.base2;

import com.fendavik.support.view.PullListView;

/**
 * Serves as the pull-to-refresh callback; it marks refreshing (the reply then replaces the list)
 * before asking for the page at startIndex.
 */
class ScoreRefreshListener implements PullListView.OnRefreshListener {

	final ScoreActivity activity;
	ScoreRefreshListener(ScoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshing = true;
		//加载更多数据
		activity.loadScores(activity.startIndex, activity.pageSize);
	}
}
