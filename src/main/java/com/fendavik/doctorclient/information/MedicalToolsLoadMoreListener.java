/*
 * Passes the list's get-more gesture to the tools screen, which loads the page at its current
 * pageIndex.
 */
package com.fendavik.doctorclient.information;

import com.fendavik.support.view.PullListView;

class MedicalToolsLoadMoreListener implements PullListView.OnGetMoreListener {
	MedicalToolsLoadMoreListener(MedicalToolsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetMore() {
		activity.loadTools();
	}

	final MedicalToolsActivity activity;
}
