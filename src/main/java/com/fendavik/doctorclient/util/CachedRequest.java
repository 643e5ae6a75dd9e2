package com.fendavik.doctorclient.util;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an encrypted API call, answering from LocalCache when a fresh enough copy exists.
 */
public class CachedRequest {
	public static void request(final Activity activity, JSONObject params, String method, int encrypt, 
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, long cacheSeconds) {
		// With no activity nothing is sent and no callback runs.
		if (activity == null) return;
		
		// LocalCache reads this value as minutes, not seconds.
		if (cacheSeconds > 0) {
			try {
				int startNo = params != null && params.has("startNo") ? params.getInt("startNo") : 0;
				// Same key CachedResponseListener stores under, e.g. method "list" with startNo 20
				// gives "list20".
				String cacheTextKey = method + startNo;
				String cacheText = LocalCache.getCachedResponse(activity, cacheTextKey, cacheSeconds);
				if (cacheText != null) {
					// A cache hit answers synchronously and skips the network.
					listener.onResponse(new JSONObject(cacheText));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		Response.Listener<JSONObject> l = new CachedResponseListener(activity, cacheSeconds, params, method, listener);
		
		// Retries reuse l, so a retried reply still passes through this wrapper and is cached.
		Handler handler = new RetryHandler(activity, params, method, encrypt, l, errorListener);

		Response.ErrorListener eListener = new NetworkErrorListener(handler, errorListener);

		ApiClient.sendEncryptedRequest(activity.getApplicationContext(), params, method, encrypt, l, eListener);
	}


	public static void request(final Activity activity, JSONObject params, String method, int encrypt,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		request(activity, params, method, encrypt, listener, errorListener, 0);
	}
	
	public static void request(final Activity activity, JSONObject params, String method, int encrypt,
			Response.Listener<JSONObject> listener, long cacheSeconds) {
		request(activity, params, method, encrypt, listener, null, cacheSeconds);
	}
	
	public static void request(final Activity activity, JSONObject params, String method, int encrypt,
			Response.Listener<JSONObject> listener) {
		request(activity, params, method, encrypt, listener, null);
	}
}
