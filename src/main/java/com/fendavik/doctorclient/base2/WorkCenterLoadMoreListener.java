/*
 * Load-more callback for the work-center list. It requests the next page for currentDay while
 * fewer plans are loaded than totalCount, and otherwise switches load-more off.
 */
package com.fendavik.doctorclient.base2;

import com.fendavik.support.view.PullListView;

class WorkCenterLoadMoreListener implements PullListView.OnGetMoreListener {
	final WorkCenterActivity activity;
	WorkCenterLoadMoreListener(WorkCenterActivity activity){
		this.activity=activity;
	}
	@Override
	public void onGetMore() {
		// The next offset is the number of plans already loaded. For example, with 10 of 25 loaded
		// it requests rows from 10, and at 25 of 25 load-more is disabled.
		int startNo = activity.workCenters.size();
		if (startNo < activity.totalCount) {
			activity.listView.enableGetMore();
			activity.loadPlans(activity.currentDay, startNo,
					activity.rowCount);
		}else{
			activity.listView.disableGetMore();
		}
	}
}
