/*
 * Button action for the password-changed dialog: a tap sends the user to login through
 * AccountManager, using the activity given at construction.
 */
package com.fendavik.doctorclient.util;

import android.app.Activity;
import android.view.View;

import com.fendavik.doctorclient.manager.AccountManager;

class LoginRedirectListener implements View.OnClickListener {
	private final Activity activity;

	LoginRedirectListener(CachedResponseListener cachedResponseListener, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AccountManager.getInstance().redirectToLogin(activity);
	}
}
