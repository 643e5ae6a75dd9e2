package com.fendavik.doctorclient.common;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

/**
 * Sends encrypted requests for one screen and tells the screen when each request starts and ends
 * loading, so it can hide the controls that must not be used meanwhile.
 */
public class RequestManager {

	private final Activity activity;
	private RequestCallback callback;

	public RequestManager(Activity activity) {
		this.activity = activity;
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	/**
	 * Sends data to url (AES body). The callback hears loading true now and false when the answer
	 * or the error arrives; the answer then goes to listener. A network error closes the loading
	 * popup and shows a toast.
	 */
	public void request(JSONObject data, String url, final int requestCode, final Response.Listener<JSONObject> listener) {
		notifyLoading(true, requestCode);
		ApiClient.sendEncryptedRequest(activity.getApplicationContext(), data, url, 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				notifyLoading(false, requestCode);
				listener.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				notifyLoading(false, requestCode);
				DialogHelper.dismissLoading();
				ToastUtils.showToast(activity.getApplicationContext(), "网络异常，请稍后重试");
			}
		});
	}

	private void notifyLoading(boolean isLoading, int requestCode) {
		callback.onLoadingChanged(isLoading, requestCode);
	}

	/**
	 * Told when a request of the manager starts (true) or ends (false) loading.
	 */
	public interface RequestCallback {
		void onLoadingChanged(boolean isLoading, int requestCode);
	}
}
