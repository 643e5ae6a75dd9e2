/*
 * Reports how a send ended, using the activity's adapter.dataList, its handler and
 * getLatestMessage. None of the three callbacks reads the messageId argument, so the message that
 * gets marked is whichever message getLatestMessage returned when the first progress arrived.
 */
package com.fendavik.support;

import android.content.Intent;

import com.fendavik.support.broadcast.MessageActions;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Tracks one send. The first onProgress records the latest message id. onSuccess and onError then
 * mark that message SENT or FAILED and post a redraw. With no recorded id, success instead broadcasts a
 * summary of the latest message.
 */
class SendCallback implements RongIMClient.SendMessageCallback {
	final ConversationActivity activity;

	/**
	 * Starts true and is set false on the first onProgress and never set back, so only that first
	 * call of this instance records an id.
	 */
	boolean firstProgress;
	/**
	 * 0 means no id is recorded. onSuccess and onError both reset it to 0 after use, so a later
	 * completion takes the other branch.
	 */
	int sentMessageId;

	SendCallback(ConversationActivity activity) {
		this.activity = activity;
		firstProgress = true;
		sentMessageId = 0;
	}

	@Override
	public void onSuccess(int messageId) {
		if (sentMessageId != 0) {
			// Searches from the newest end and stops at the first match. If no entry has the id,
			// nothing is marked and no redraw is posted, but the id is still cleared.
			for (int k = activity.adapter.dataList.size() - 1; k >= 0; --k) {
                RongIMClient.Message message = activity.adapter.dataList.get(k);
                if (message.getMessageId() == sentMessageId) {
					message.setSentStatus(RongIMClient.SentStatus.SENT);
					activity.handler
							.sendEmptyMessage(ConversationActivity.MSG_REDRAW);
					break;
				}
			}
			sentMessageId = 0;
		} else {
			// If getLatestMessage returns null, message.getContent() throws; the catch prints the
			// exception and no broadcast is sent.
			try {
                RongIMClient.Message message = activity.getLatestMessage();
				Intent intent = new Intent(MessageActions.sendAction);
                // msg_type is 203 when the text body is non-null, 204 when only the push content
                // is non-null, and left unset when both are null. msg_content is the text body in
                // every case, so it can be null.
                if (message.getContent() instanceof TextMessage) {
                    TextMessage text = (TextMessage) message
                        .getContent();
					if (text.getContent() != null) {
						intent.putExtra("msg_type",
								203);
                    } else if (text.getPushContent() != null) {
						intent.putExtra("msg_type",
								204);
					}
                    intent.putExtra("msg_content", text.getContent());
                } else if (message.getContent() instanceof ImageMessage) {
					intent.putExtra("msg_content", "[图片]");
					intent.putExtra("msg_type",
							201);
                } else if (message.getContent() instanceof VoiceMessage) {
					intent.putExtra("msg_content", "[语音]");
					intent.putExtra("msg_type",
							202);
				}
                // These three extras are added for every content type, including content that
                // matches none of the branches above; such content gets no msg_type or
                // msg_content.
                intent.putExtra("msg_send_time", message.getReceivedTime());
                intent.putExtra("sender_id", message.getSenderUserId());
                intent.putExtra("reciver_id", message.getTargetId());
				activity.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onProgress(int messageId, int percent) {
		if (firstProgress) {
			firstProgress = false;
            // If this returns null, firstProgress is already false, so no later progress call
            // tries again and sentMessageId stays 0.
            RongIMClient.Message message = activity.getLatestMessage();
			if (message != null) {
				sentMessageId = message.getMessageId();
			}
		}
	}

    @Override
	public void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
		if (sentMessageId != 0) {
			for (int k = activity.adapter.dataList.size() - 1; k >= 0; --k) {
                RongIMClient.Message message = activity.adapter.dataList.get(k);
                if (message.getMessageId() == sentMessageId) {
					message.setSentStatus(RongIMClient.SentStatus.FAILED);
					activity.handler
							.sendEmptyMessage(ConversationActivity.MSG_REDRAW);
					break;
				}
			}
			sentMessageId = 0;
		} else {
            activity.getLatestMessage();
		}
	}
}
