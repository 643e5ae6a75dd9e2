/*
 * Logs the action of every broadcast it receives. Only for MessageActions.receiveAction does it
 * queue a RefreshRunnable on activity.executor, and that runnable calls refreshLatestMessage on
 * the same activity.
 */
package com.fendavik.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fendavik.support.broadcast.MessageActions;

class MessageBroadcastReceiver extends BroadcastReceiver {

	final ConversationActivity activity;

	MessageBroadcastReceiver(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("onReceived", "收到广播 -----" + intent.getAction());
		if (intent.getAction().equals(MessageActions.receiveAction)) {
			activity.executor.execute(new RefreshRunnable(this));
		}
	}

}
