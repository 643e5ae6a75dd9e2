package com.fendavik.support;

import io.rong.message.ImageMessage;

class SendImageRunnable implements Runnable {
	final ConversationActivity activity;

	SendImageRunnable(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        // The first argument is pickedUri with query parameter thum=true appended; the second is
        // pickedUri unchanged.
        ImageMessage imageMessage = ImageMessage.obtain(activity.pickedUri
                .buildUpon().appendQueryParameter("thum", "true").build(),
                activity.pickedUri);
        activity.sendMessage(imageMessage);
	}
}
