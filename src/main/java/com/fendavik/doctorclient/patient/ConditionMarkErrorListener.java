/*
 * Volley response listener for a condition-mark request. It casts the response to a JSON object
 * and shows the server's msg as a toast whenever code is not 200. A 200 reply does nothing here.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class ConditionMarkErrorListener implements Response.Listener {
	final ConditionMarkActivity activity;

	ConditionMarkErrorListener(ConditionMarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		handleResult((JSONObject) response);
	}

	public void handleResult(JSONObject response) {
		// A reply with no code field reads as 0, so it counts as a failure and the toast is shown.
		int code = response.optInt("code");
		String msg = response.optString("msg");
		if (code != 200) {
			ToastUtils.showToast(activity.getApplicationContext(), msg);
		}
	}
}
