/*
 * Handles the settings-list reply for the message settings screen. On code 200 it decrypts the
 * data field with AesCrypto and parses the result as a JSON array of MessageSetting objects. Each
 * entry is marked first level and appended to the activity's settings list, then the adapter is
 * refreshed. Any other code toasts the server message.
 */
package com.fendavik.doctorclient.message;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.MessageSetting;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageSettingLoadListener implements Response.Listener {
	final MessageSetActivity activity;

	MessageSettingLoadListener(MessageSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject object = (JSONObject) response;
		handleSettingsResponse(object);
	}

	public void handleSettingsResponse(JSONObject result) {
		// Dismissed first so the loading dialog closes on every code and also when decrypting or
		// parsing throws.
		DialogHelper.dismissLoading();
		try {
			int code = result.optInt("code");
			String msg = result.optString("msg");
			if (code == 200) {
				String data = AesCrypto.decrypt(result.getString("data"));
				JSONArray settings = new JSONArray(data);
				for (int i = 0; i < settings.length(); i++) {
					MessageSetting setting = JsonUtils
							.fromJson2(settings.getJSONObject(i).toString(),
									MessageSetting.class);
					setting.setFirstLevel(true);
					activity.settings.add(setting);
				}
				activity.adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast(activity,msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
