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
			int _last_message_id = -1;
			// The oldest message shown (index 0) is the paging anchor; with none shown, -1 loads
			// from the newest.
			if (!activity.adapter.dataList.isEmpty()) {
				_last_message_id = activity.adapter.dataList.get(0)
                    .getMessageId();
			}

			List<RongIMClient.Message> _result = ImManager
					.getClient()
					.getHistoryMessages(RongIMClient.ConversationType.PRIVATE,
							activity.targetId, _last_message_id, 10);
			if (_result != null) {
				// Each result is inserted at index 0, so the results end up in messageList in
				// reverse of their returned order.
				for (RongIMClient.Message _msg : _result) {
					activity.messageList.add(0, _msg);
				}
			}

			activity.handler.sendEmptyMessageDelayed(
					ConversationActivity.MSG_HISTORY_LOADED, 300);
		} catch (Exception e) {
			// failures while loading history are ignored
		}
	}
}
