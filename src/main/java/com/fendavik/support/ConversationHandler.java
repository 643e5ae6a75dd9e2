package com.fendavik.support;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs conversation screen UI updates on its Looper thread, keyed by msg.what.
 */
class ConversationHandler extends Handler {
	final ConversationActivity activity;

	ConversationHandler(ConversationActivity conversationActivity) {
		activity = conversationActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		int count = activity.adapter.dataList.size();

		switch (msg.what) {
		case 103:
			activity.updateRecordAmplitude();
			break;
		case 105:
			activity.listView.resetHeader();
			if (activity.messageList.size() > 0) {
				if (count > 0) {
					// When the first fetched message has the same id as the last one shown, it is
					// dropped so the join does not show a duplicate.
					if (activity.adapter.dataList.get(count - 1).getMessageId() == activity.messageList.get(0).getMessageId()) {
						activity.messageList.remove(0);
					}
				}
				// The fetched batch goes in at index 0. A scroll to the end (108) is queued only
				// while inputMode is 1, and every non-empty batch increments inputMode.
				activity.adapter.dataList.addAll(0, activity.messageList);
				activity.adapter.notifyDataSetChanged();
				activity.messageList.clear();
				if (activity.inputMode == 1) {
					activity.handler.sendEmptyMessageDelayed(108, 500);
				}
				activity.inputMode = activity.inputMode + 1;
			}
			break;
		case 202:
			activity.moreLayout.setVisibility(View.VISIBLE);
			break;
		case 108:
			activity.listView.setSelection(activity.adapter.getCount());
			break;
		case 106:
			activity.adapter.dataList.addAll(activity.messageList);
			activity.adapter.notifyDataSetChanged();
			activity.messageList.clear();
			// 108 is sent after 500 ms so the scroll to the last item happens after the list has
			// laid out the new rows.
			activity.handler.sendEmptyMessageDelayed(108, 500);
			break;
		case 107:
			activity.adapter.notifyDataSetChanged();
			break;
		case 104:
			if (activity.pendingMessages.size() > 0) {
				if (count > 0) {
					if (activity.adapter.dataList.get(count - 1).getMessageId() == activity.pendingMessages.get(0).getMessageId())
						activity.pendingMessages.remove(0);
				}
				activity.adapter.dataList.addAll(activity.pendingMessages);
				activity.adapter.notifyDataSetChanged();
				activity.pendingMessages.clear();
				activity.handler.sendEmptyMessageDelayed(108, 500);
			}
			break;
		default:

			activity.adapter.notifyDataSetChanged();
		}

	}
}
