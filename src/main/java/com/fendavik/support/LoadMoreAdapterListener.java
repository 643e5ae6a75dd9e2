/*
 * Forwards each head refresh from DropLoadListView to activity.reloadMessages, and takes no other
 * action.
 */
package com.fendavik.support;

import com.fendavik.support.view.DropLoadListView;

class LoadMoreAdapterListener implements DropLoadListView.OnHeadRefreshListener {
	final ConversationActivity activity;

	LoadMoreAdapterListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.reloadMessages();
	}
}
