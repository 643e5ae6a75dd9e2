package com.fendavik.support;

import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;

class LoadLatestMessageRunnable implements Runnable {
	final ConversationActivity activity;

	LoadLatestMessageRunnable(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Cleared before the fetch. If the fetch throws, for example get(0) on an empty
			// result, pendingMessages stays empty and MSG_LATEST_LOADED is not posted.
			activity.pendingMessages.clear();
            RongIMClient.Message message = ImManager.getClient()
                    .getLatestMessages(RongIMClient.ConversationType.PRIVATE,
                            activity.targetId, 1).get(0);
            activity.pendingMessages.add(message);
            activity.handler
                    .sendEmptyMessage(ConversationActivity.MSG_LATEST_LOADED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
