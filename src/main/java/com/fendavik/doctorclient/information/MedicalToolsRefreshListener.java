/*
 * On pull-to-refresh, resets the tools screen to page zero before loading, so the response
 * listener clears the old tools instead of appending to them.
 */
package com.fendavik.doctorclient.information;

import com.fendavik.support.view.PullListView;

class MedicalToolsRefreshListener implements PullListView.OnRefreshListener {
	MedicalToolsRefreshListener(MedicalToolsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex = 0;
		activity.loadTools();
	}

	final MedicalToolsActivity activity;
}
