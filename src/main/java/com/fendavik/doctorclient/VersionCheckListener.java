package com.fendavik.doctorclient;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;

import org.json.JSONObject;

// 版本检查响应监听器
class VersionCheckListener implements Response.Listener<JSONObject> {// 版本检查响应事件监听器
	final InitActivity activity;

	VersionCheckListener(InitActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		checkVersion(response);
	}

	public void checkVersion(JSONObject response) {
		try {
			if (ApiClient.getResponseCode(this.activity.getApplicationContext(),
					response) == 200) {
				JSONObject data = response.getJSONObject("data");
				int returnCode = data.getInt("returnCode");
				String description;
				if (returnCode == 1) {
					description = data.getString("description");
					String url = data.getString("downloadURL");
					DialogHelper.showTitledDialog(this.activity, "检测到新版本",
							description, new String[] { "现在更新", "以后再说" },
							new DownloadClickListener(this, url), new ContinueClickListener(this));

					this.activity.launched = true;
				} else if (returnCode == 2) {
					description = data.getString("description");
					String url = data.getString("downloadURL");
					DialogHelper.showTitledDialog(this.activity, "检测到新版本",
							description, new String[] { "现在更新", "退出" },
							new ForceDownloadClickListener(this, url),
							new ExitClickListener(this));

					this.activity.launched = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.activity.updateChecking = false;// 更新检查完成
		this.activity.requestCacheTime();
	}
}
