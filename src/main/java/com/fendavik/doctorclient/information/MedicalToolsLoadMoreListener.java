package com.fendavik.doctorclient.information;

import com.fendavik.support.view.PullListView;

class MedicalToolsLoadMoreListener implements PullListView.OnGetMoreListener {
	MedicalToolsLoadMoreListener(MedicalToolsActivity mTtools) {
		this.activity = mTtools;
	}

	@Override
	public void onGetMore() {
		// Fetches the page at the current pageIndex. The response handler advances it after each
		// successful page.
		activity.loadTools();
	}

	final MedicalToolsActivity activity;
}
