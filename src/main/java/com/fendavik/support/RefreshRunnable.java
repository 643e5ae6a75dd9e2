package com.fendavik.support;

class RefreshRunnable implements Runnable {
	final MessageBroadcastReceiver receiver;

	RefreshRunnable(MessageBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		// Queues the load of the newest message behind this task. Exceptions are printed and
		// swallowed, so the task ends normally.
		try {
			receiver.activity.refreshLatestMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
