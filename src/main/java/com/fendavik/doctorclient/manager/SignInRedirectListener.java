/*
 * Handles the point-series reply requested by AccountManager.fetchPointSeries. On code 200 it
 * decrypts the data and, when today's point has not been collected, opens SignInActivity with the
 * firstDay value as the "data" extra. Other codes do nothing, and errors are only printed.
 */
package com.fendavik.doctorclient.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.fendavik.doctorclient.base2.SignInActivity;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;

import org.json.JSONObject;

class SignInRedirectListener implements Response.Listener {
	final AccountManager manager;
	private final Activity activity;

	SignInRedirectListener(AccountManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onResponse(Object object) {
		handleSignInResponse((JSONObject) object);
	}

	public void handleSignInResponse(JSONObject response) {
		try {
			if (ApiClient.getResponseCode(activity.getApplicationContext(),
					response) == 200) {
				String json = AesCrypto.decrypt(response.getString("data"));
				Log.i("response", json);
				JSONObject data = new JSONObject(json);
				boolean isTodayPoint = data.getBoolean("isTodayPoint");
				// open the sign-in screen when today's point is not collected yet
				if (!isTodayPoint) {
					int firstDay = data.getInt("firstDay");
					// The intent is built from the application context but started from the
					// activity, so no new-task flag is needed.
					Intent intent = new Intent(activity.getApplicationContext(),
							SignInActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("data", firstDay);
					activity.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
