/*
 * Applies list updates for the conversation screen on the handler's thread, chosen by the message
 * code. Loaders fill the activity's buffers, messageList or pendingMessages, and then post a code.
 * The matching case moves that buffer into the adapter's dataList, redraws, and clears the buffer
 * so the same batch is never added twice. Cases that add rows also queue a delayed scroll-to-end
 * message.
 */
package com.fendavik.support;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ConversationHandler extends Handler {
	final ConversationActivity activity;

	ConversationHandler(ConversationActivity conversationActivity) {
		activity = conversationActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Read before any change, so the duplicate checks below compare against the rows that
		// existed when the message arrived.
		int count = activity.adapter.dataList.size();

		switch (msg.what) {
		case ConversationActivity.MSG_AMPLITUDE:
			activity.updateRecordAmplitude();
			break;
		case ConversationActivity.MSG_HISTORY_LOADED:
			activity.listView.resetHeader();
			if (activity.messageList.size() > 0) {
				if (count > 0) {
					// If the batch starts with the message already shown last, that message is
					// dropped so it is not listed twice.
					if (activity.adapter.dataList.get(count - 1).getMessageId() == activity.messageList.get(0).getMessageId()) {
						activity.messageList.remove(0);
					}
				}
				// The fetched batch goes in at index 0. A scroll to the end is queued only
				// while inputMode is 1, and every non-empty batch increments inputMode.
				activity.adapter.dataList.addAll(0, activity.messageList);
				activity.adapter.notifyDataSetChanged();
				activity.messageList.clear();
				if (activity.inputMode == 1) {
					activity.handler.sendEmptyMessageDelayed(ConversationActivity.MSG_SCROLL_TO_END, 500);
				}
				activity.inputMode = activity.inputMode + 1;
			}
			break;
		// Code 202 only reveals moreLayout.
		case 202:
			activity.moreLayout.setVisibility(View.VISIBLE);
			break;
		case ConversationActivity.MSG_SCROLL_TO_END:
			activity.listView.setSelection(activity.adapter.getCount());
			break;
		case ConversationActivity.MSG_REFRESH:
			activity.adapter.dataList.addAll(activity.messageList);
			activity.adapter.notifyDataSetChanged();
			activity.messageList.clear();
			// Sent after 500 ms so the scroll to the last item happens after the list has
			// laid out the new rows.
			activity.handler.sendEmptyMessageDelayed(ConversationActivity.MSG_SCROLL_TO_END, 500);
			break;
		case ConversationActivity.MSG_REDRAW:
			activity.adapter.notifyDataSetChanged();
			break;
		case ConversationActivity.MSG_LATEST_LOADED:
			if (activity.pendingMessages.size() > 0) {
				if (count > 0) {
					// Same boundary check as for history: with rows ending at id 42 and pending
					// ids [42, 43], only 43 is appended.
					if (activity.adapter.dataList.get(count - 1).getMessageId() == activity.pendingMessages.get(0).getMessageId())
						activity.pendingMessages.remove(0);
				}
				activity.adapter.dataList.addAll(activity.pendingMessages);
				activity.adapter.notifyDataSetChanged();
				activity.pendingMessages.clear();
				activity.handler.sendEmptyMessageDelayed(ConversationActivity.MSG_SCROLL_TO_END, 500);
			}
			break;
		// Any other code just redraws the list from its current data.
		default:

			activity.adapter.notifyDataSetChanged();
		}

	}
}
