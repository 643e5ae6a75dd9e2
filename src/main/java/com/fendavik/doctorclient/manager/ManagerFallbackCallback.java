/*
 * Default login handler that autoLogin uses when the caller passes none: a success (first) fetches
 * the config list, a rejection (second) returns to the login screen, and a request error (third)
 * is ignored.
 */
package com.fendavik.doctorclient.manager;

import android.app.Activity;
import android.os.Message;

import com.fendavik.support.handler.MessageHandler;

class ManagerFallbackCallback extends MessageHandler {
	final AccountManager manager;
	private final Activity activity;

	ManagerFallbackCallback(AccountManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onFirst(Message msg) {
		manager.fetchConfigList(activity);
	}

	@Override
	public void onThird(Message msg) {

	}

	@Override
	public void onSecond(Message msg) {
		manager.redirectToLogin(activity);
	}

}
