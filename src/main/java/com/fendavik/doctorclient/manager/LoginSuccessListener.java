/*
 * Handles the login reply. On code 200 it decrypts the data and stores the doctor UID, password,
 * user id and a fixed token in the shared ApiClient account. It then switches AES to the returned
 * key, caches the doctor info, posts the first message and marks the manager logged in. Any other
 * code shows the server message and, like an exception, ends with the second message and a
 * logged-out state.
 */
package com.fendavik.doctorclient.manager;

import android.app.Activity;

import com.android.volley.Response;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class LoginSuccessListener implements Response.Listener {
	final AccountManager manager;
	private final Activity activity;
	private final String password;
	private final String username;
	private final MessageHandler callback;

	LoginSuccessListener(AccountManager manager, Activity activity,
			String password, String username, MessageHandler callback) {
		this.manager = manager;
		this.activity = activity;
		this.password = password;
		this.username = username;
		this.callback = callback;
	}

	@Override
	public void onResponse(Object object) {
		handleLoginResponse((JSONObject) object);
	}

	public void handleLoginResponse(JSONObject response) {
		try {
			int code = ApiClient.getResponseCode(activity, response);
			String message = response.optString("msg");
			if (code == 200) {
				// The data is decrypted with the key in use before login; only afterwards is the
				// key replaced by aesKey.
				String json = AesCrypto.decrypt(response.getString("data"));
				JSONObject obj = new JSONObject(json);
				ApiClient.getAccount().setAppId(obj.getString("doctorUID"));
				ApiClient.getAccount().setSecret(password);
				ApiClient.getAccount().setDeviceId(username);
				ApiClient.getAccount().setToken("2");
				ApiClient.saveAccount(activity, ApiClient.getAccount());
				AesCrypto.setKey(obj.getString("aesKey"));
				manager.saveUserInfo(activity, obj);
				if (callback != null) {
					callback.postFirst(null);
				}
				manager.setLoggedIn(true);
				// This return keeps a successful login from reaching the postSecond and logged-out
				// lines below.
				return;
			} else if (code == 2036) {
				DialogUtil.showSingleDialog(activity, null, message, "确定", null);
			} else {
				ToastUtils.showToast(activity.getApplicationContext(), message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After a parse or decrypt failure the user is sent back to the login screen, and the
			// code still falls through to postSecond.
			manager.redirectToLogin(activity);
		}
		if (callback != null) {
			callback.postSecond(null);
		}
		manager.setLoggedIn(false);
	}

}
