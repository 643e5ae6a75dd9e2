/*
 * Checks each reply before passing it on. Code 1002 ends the call with a dialog whose button sends
 * the user to login. A code 200 reply is stored in LocalCache when caching was asked for, under
 * the same api-plus-startNo key that CachedRequest reads.
 */
package com.fendavik.doctorclient.util;

import android.app.Activity;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class CachedResponseListener implements Response.Listener<JSONObject> {

	private final Activity activity;
	private final Response.Listener<JSONObject> listener;
	private final long cacheMinutes;
	private final JSONObject params;
	private final String api;

	CachedResponseListener(Activity activity, long cacheMinutes, JSONObject params, String api,
			Response.Listener<JSONObject> listener) {
		this.activity = activity;
		this.cacheMinutes = cacheMinutes;
		this.params = params;
		this.api = api;
		this.listener = listener;
	}

	public void handleResponse(JSONObject response) {
		try {
			int code = ApiClient.getResponseCode(activity, response);
			// The wrapped listener is not called for this code; only the dialog's button acts
			// afterwards.
			if (code == 1002) {
				DialogHelper.dismissLoading();
				DialogUtil.showSingleDialog(activity, "提示", "您的密码已修改，请重新登录！", "确定",
						new LoginRedirectListener(this, activity));
				return;
			}
			// Only code 200 replies are stored, and only when cacheMinutes is nonzero.
			if (code == 200 && cacheMinutes != 0) {
				int startNo = params != null && params.has("startNo") ? params.getInt("startNo") : 0;
				String cacheKey = api + startNo;
				LocalCache.putCachedResponse(activity, cacheKey, response);
			}
		} catch (JSONException e) {
			// A failed startNo read only skips storing; the reply is still delivered below.
			e.printStackTrace();
		}

		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}
}
