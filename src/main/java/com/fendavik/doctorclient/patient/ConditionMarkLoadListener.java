/*
 * Handles the reply that loads condition marks. It closes the loading dialog, then on code 200
 * decrypts the data field with AesCrypto and parses the result as a JSON array. Each element
 * becomes a Mark, and the marks are appended to the activity's list before its adapter is
 * refreshed. Any other code shows the server's msg, and any exception shows a fixed failure toast.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.Mark;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

class ConditionMarkLoadListener implements Response.Listener {
	final ConditionMarkActivity activity;

	ConditionMarkLoadListener(ConditionMarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		parseMarks((JSONObject) response);
	}

	public void parseMarks(JSONObject response) {
		// Dismissed before anything else, so the dialog closes on success, on an error code and on
		// an exception.
		DialogHelper.dismissLoading();
		try {
			int code = response.optInt("code");
			String msg = response.optString("msg");
			if (code == 200) {
				String data = AesCrypto.decrypt(response.getString("data"));
				JSONArray marks = new JSONArray(data);
				// Marks are collected locally first, so if any element fails to parse the
				// exception skips addAll and none are added.
				ArrayList<Mark> parsed = new ArrayList<Mark>();
				for (int i = 0; i < marks.length(); i++) {
					Mark item = JsonUtils.fromJson2(marks
							.getJSONObject(i).toString(), Mark.class);
					parsed.add(item);
				}
				activity.marks.addAll(parsed);
				activity.adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast(activity.getApplicationContext(), msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(activity.getApplicationContext(), "获取病情标记失败");
		}
	}
}
