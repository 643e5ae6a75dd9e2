package com.fendavik.support;

class RefreshRunnable implements Runnable {
	final MessageBroadcastReceiver receiver;

	RefreshRunnable(MessageBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		// Exceptions from syncMessages are printed and swallowed, so the task ends normally.
		try {
			receiver.activity.syncMessages();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
