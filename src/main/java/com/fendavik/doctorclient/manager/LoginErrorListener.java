/*
 * Handles a failed login request. It shows a failure toast only when the network is reachable, so
 * offline failures stay silent. It then posts the third message to the caller's handler, if any,
 * and marks the manager logged out.
 */
package com.fendavik.doctorclient.manager;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.ToastUtils;

class LoginErrorListener implements Response.ErrorListener {
	final AccountManager manager;
	private final Activity activity;
	private final MessageHandler callback;

	LoginErrorListener(AccountManager manager, Activity activity,
			MessageHandler callback) {
		this.manager = manager;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (!ApiClient.isNetworkUnavailable(activity)) {
			ToastUtils.showToast(activity.getApplicationContext(), "登录失败，请稍后重试");
		}
		if (callback != null) {
			callback.postThird(null);
		}
		manager.setLoggedIn(false);
	}
}
