package com.fendavik.doctorclient;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// 错误监听器
class InitErrorListener implements Response.ErrorListener {
	final InitActivity activity;

	InitErrorListener(InitActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		this.activity.updateChecking = false;
		this.activity.requestCacheTime();
	}
}
