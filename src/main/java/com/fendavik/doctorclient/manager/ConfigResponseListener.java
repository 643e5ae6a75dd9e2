/*
 * Handles the config-list reply requested by AccountManager.fetchConfigList. On code 200 with a
 * data field, it decrypts the data into a JSON array of string codes and starts follow-up requests
 * from them.
 */
package com.fendavik.doctorclient.manager;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigResponseListener implements Response.Listener {
	final AccountManager manager;
	private final Activity activity;

	ConfigResponseListener(AccountManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onResponse(Object object) {
		handleConfigResponse((JSONObject) object);
	}

	public void handleConfigResponse(JSONObject response) {
		Log.i("response", response.toString());
		try {
			if (ApiClient.getResponseCode(activity.getApplicationContext(),
					response) == 200 && response.has("data")) {
				String json = AesCrypto.decrypt(response.getString("data"));
				Log.i("response", json);
				JSONArray array = new JSONArray(json);
				// Each entry is handled on its own, so a list holding both "003" and "002" starts
				// both fetchTodayPlans and fetchPointSeries; other codes are ignored.
				for (int i = 0; i < array.length(); i++) {
					String code = array.getString(i);
					if (code != null) {
						if (code.equals("003")) {
							manager.fetchTodayPlans(activity);
						} else if (code.equals("002")) {
							manager.fetchPointSeries(activity);
						}
					}
				}
			}
		} catch (Exception e) {
			// Decrypt and parse errors are only printed, and codes after a failing entry are not
			// handled.
			e.printStackTrace();
		}
	}
}
