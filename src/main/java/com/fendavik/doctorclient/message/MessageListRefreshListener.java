/*
 * Starts a pull-to-refresh: refreshing makes the next successful reply replace the old messages,
 * and pageIndex zero asks for the first twenty again.
 */
package com.fendavik.doctorclient.message;

import com.fendavik.support.view.PullListView;

class MessageListRefreshListener implements PullListView.OnRefreshListener {
	MessageListRefreshListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshing = true;
		activity.pageIndex = 0;
		activity.loadMessages();
	}

	final MessageListActivity activity;
}
