/*
 * A Handler that reruns a request with its stored arguments whenever it receives a message of any
 * kind; NetworkErrorListener posts one after a 408.
 */
package com.fendavik.doctorclient.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

import org.json.JSONObject;

class RetryHandler extends Handler {
	private final Activity activity;
	private final JSONObject params;
	private final String api;
	private final int encrypt;
	private final Response.Listener<JSONObject> listener;
	private final Response.ErrorListener errorListener;
	
	/**
	 * Handler's no-argument constructor binds to the creating thread's Looper, so
	 * CachedRequest.request must run on a thread that has one.
	 */
	RetryHandler(final Activity activity, JSONObject params, String api, int encrypt,
		Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		this.activity = activity;
		this.params = params;
		this.api = api;
		this.encrypt = encrypt;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	@Override
	public void handleMessage(Message msg) {
		// This overload passes zero cache minutes, so the retry skips the cache read and its new
		// wrapper stores nothing. The stored listener is the first call's wrapper, which still
		// stores the reply.
		CachedRequest.request(activity, params, api, encrypt, listener, errorListener);
	}
}
