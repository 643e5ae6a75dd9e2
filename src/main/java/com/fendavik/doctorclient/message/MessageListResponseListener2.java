package com.fendavik.doctorclient.message;

import com.android.volley.Response;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

/**
 * Handles the reply to message/setRead: a 200 code only raises the static refresh flag, so the
 * message tab reloads on return, and any other code toasts the server's message.
 */
class MessageListResponseListener2 implements Response.Listener {
	final MessageListActivity activity;

	MessageListResponseListener2(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject object = (JSONObject) response;
		handleResult(object);
	}

	public void handleResult(JSONObject result) {
		// A missing code reads as 0, so it takes the failure branch.
		int code = result.optInt("code");
		String msg = result.optString("msg");
		if (code == 200) {
			MessageListActivity.isRefreshing = true;
		} else {
			ToastUtils.showToast(activity,msg);
		}
	}
}
