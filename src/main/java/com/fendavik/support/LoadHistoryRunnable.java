package com.fendavik.support;

import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;

import java.util.List;

class LoadHistoryRunnable implements Runnable {
	final ConversationActivity activity;

	LoadHistoryRunnable(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			int anchorId = -1;
			// The oldest message shown (index 0) is the paging anchor; with none shown, -1 loads
			// from the newest.
			if (!activity.adapter.dataList.isEmpty()) {
				anchorId = activity.adapter.dataList.get(0)
                    .getMessageId();
			}

			List<RongIMClient.Message> history = ImManager
					.getClient()
					.getHistoryMessages(RongIMClient.ConversationType.PRIVATE,
							activity.targetId, anchorId, 10);
			if (history != null) {
				// Each result is inserted at index 0, so the results end up in messageList in
				// reverse of their returned order.
				for (RongIMClient.Message message : history) {
					activity.messageList.add(0, message);
				}
			}

			activity.handler.sendEmptyMessageDelayed(
					ConversationActivity.MSG_HISTORY_LOADED, 300);
		} catch (Exception e) {
			// failures while loading history are ignored
		}
	}
}
