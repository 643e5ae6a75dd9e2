/*
 * Handles the reply to a settings save. A 200 code is silent; any other code toasts the server's
 * msg, including a missing code, which optInt reads as 0.
 */
package com.fendavik.doctorclient.message;

import com.android.volley.Response;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class MessageSettingSaveListener implements Response.Listener {
	final MessageSetActivity activity;

	MessageSettingSaveListener(MessageSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject object = (JSONObject) response;
		handleResult(object);
	}

	public void handleResult(JSONObject result) {
		int code = result.optInt("code");
		String msg = result.optString("msg");
		if (code != 200) {
			ToastUtils.showToast(activity,msg);
		}
	}
}
