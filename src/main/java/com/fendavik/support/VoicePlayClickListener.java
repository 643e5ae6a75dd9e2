/*
 * Starts playing a voice message on click, unless the adapter's isPlay flag is set or the message
 * has no uri. It clears the message's unread voice mark, redraws, sets isPlay and hands playback
 * to VoicePlayRunnable on the activity's executor. Completion, or a failure in the runnable,
 * clears isPlay again.
 */
package com.fendavik.support;

import android.os.CountDownTimer;
import android.view.View;

import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;
import io.rong.message.VoiceMessage;

class VoicePlayClickListener implements View.OnClickListener {
	final ConversationActivity.MAdapter adapter;
	private final VoiceMessage message;
	private final CountDownTimer timer;
	private final RongIMClient.Message rongMessage;

	VoicePlayClickListener(ConversationActivity.MAdapter mAdapter, VoiceMessage vMsg, RongIMClient.Message msg, CountDownTimer mTimer) {
		adapter = mAdapter;
		message = vMsg;
		rongMessage = msg;
		timer = mTimer;
	}

	@Override
	public void onClick(View v) {

		if (!adapter.isPlay && message.getUri() != null) {
			ImManager.clearUnreadVoice(rongMessage.getMessageId());
			adapter.notifyDataSetChanged();
			adapter.isPlay = true;
			adapter.activity.executor.execute(new VoicePlayRunnable(this, message, timer));

		}
	}
}
