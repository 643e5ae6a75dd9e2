/*
 * Handles request errors. The loading dialog is always closed first. A 408 status schedules a
 * retry through the handler one second later, and any other error goes to the caller's error
 * listener if there is one.
 */
package com.fendavik.doctorclient.util;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

class NetworkErrorListener implements Response.ErrorListener {
	private final Handler handler;
	private final Response.ErrorListener errorListener;
	
	NetworkErrorListener(Handler handler, Response.ErrorListener errorListener) {
		this.handler = handler;
		this.errorListener = errorListener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DialogHelper.dismissLoading();
		// Errors that carry no HTTP response never retry.
		if (error != null && error.networkResponse != null) {
			Log.i("msg", "网络访问异常--->" + error.networkResponse.statusCode);
			// 请求超时，1秒后重试
			if (error.networkResponse.statusCode == 408) {
				// The caller's listener is not told of a 408, and each new 408 schedules yet
				// another attempt.
				handler.sendEmptyMessageDelayed(0, 1000);
				return;
			}
		}
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
