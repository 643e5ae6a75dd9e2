/*
 * Sends an API request through ApiClient, optionally answering first from LocalCache, and wraps
 * the caller's listeners in the helpers of this package. On a cache hit the listener is called at
 * once and no network request is made. Otherwise the reply goes through CachedResponseListener,
 * which can store it, and errors go through NetworkErrorListener. On a 408 status that listener
 * makes RetryHandler call request again one second later. Retries use the overload without a cache
 * time, so they always go to the network.
 */
package com.fendavik.doctorclient.util;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedRequest {
	public static void request(final Activity activity, JSONObject params, String api, int encrypt, 
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, long cacheMinutes) {
		// A null activity makes the call do nothing at all; neither listener is ever called.
		if (activity == null) return;
		
		// Zero or negative minutes skip the cache read entirely.
		if (cacheMinutes > 0) {
			try {
				int startNo = params != null && params.has("startNo") ? params.getInt("startNo") : 0;
				// Same key CachedResponseListener stores under, e.g. api "list" with startNo 20
				// gives "list20".
				String cacheTextKey = api + startNo;
				String cacheText = LocalCache.getCachedResponse(activity, cacheTextKey, cacheMinutes);
				if (cacheText != null) {
					// A cache hit is delivered synchronously, before request returns, and no
					// network call is made.
					listener.onResponse(new JSONObject(cacheText));
					return;
				}
			} catch (JSONException e) {
				// An unreadable startNo or unparsable cached text falls through to a normal
				// network request.
				e.printStackTrace();
			}
		}
		
		Response.Listener<JSONObject> cachedListener = new CachedResponseListener(activity, cacheMinutes, params, api, listener);
		
		// Retries reuse cachedListener, so a retried reply still passes through this wrapper and is
		// cached.
		Handler handler = new RetryHandler(activity, params, api, encrypt, cachedListener, errorListener);

		Response.ErrorListener retryErrorListener = new NetworkErrorListener(handler, errorListener);

		ApiClient.sendEncryptedRequest(activity.getApplicationContext(), params, api, encrypt, cachedListener, retryErrorListener);
	}


	public static void request(final Activity activity, JSONObject params, String api, int encrypt,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Zero minutes means no cache read, and CachedResponseListener stores nothing either.
		request(activity, params, api, encrypt, listener, errorListener, 0);
	}
	
	public static void request(final Activity activity, JSONObject params, String api, int encrypt,
			Response.Listener<JSONObject> listener, long cacheMinutes) {
		request(activity, params, api, encrypt, listener, null, cacheMinutes);
	}
	
	public static void request(final Activity activity, JSONObject params, String api, int encrypt,
			Response.Listener<JSONObject> listener) {
		request(activity, params, api, encrypt, listener, null);
	}
}
