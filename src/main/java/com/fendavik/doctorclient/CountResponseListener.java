package com.fendavik.doctorclient;

import com.android.volley.Response;
import com.fendavik.support.crypto.AesCrypto;

import org.json.JSONObject;

// 计数响应监听器
class CountResponseListener implements Response.Listener<JSONObject> {
	final MainActivity activity;

	CountResponseListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleCountResponse(response);
	}

	public void handleCountResponse(JSONObject response) {
		try {
			if (response.getInt("code") == 200) {
				String data = AesCrypto.decrypt(response
						.getString("data"));
				this.activity.unreadLeaveCount = Integer.parseInt(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.activity.refreshBubbles();
	}
}
