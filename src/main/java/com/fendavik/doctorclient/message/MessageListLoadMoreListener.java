/*
 * Passes the list's get-more gesture to the message screen, which loads the page at its current
 * pageIndex.
 */
package com.fendavik.doctorclient.message;

import com.fendavik.support.view.PullListView;

class MessageListLoadMoreListener implements PullListView.OnGetMoreListener {
	MessageListLoadMoreListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetMore() {
		activity.loadMessages();
	}

	final MessageListActivity activity;
}
