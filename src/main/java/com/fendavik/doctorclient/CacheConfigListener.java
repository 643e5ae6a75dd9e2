package com.fendavik.doctorclient;

import com.android.volley.Response;
import com.fendavik.doctorclient.util.LocalCache;

import org.json.JSONArray;
import org.json.JSONObject;

// 缓存配置响应事件监听器
class CacheConfigListener implements Response.Listener<JSONObject> {
	final InitActivity activity;

	CacheConfigListener(InitActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		applyCacheConfig(response);
	}

	public void applyCacheConfig(JSONObject response) {
		try {
			JSONArray array = response.getJSONArray("data");
			final int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject item = array.getJSONObject(i);
				switch (item.getInt("modelId")) {
				case 100:
					LocalCache.setServerTime(item.getLong("cacheTime"));
					break;
				case 101:
					LocalCache.setClientTime(item.getLong("cacheTime"));
					break;
				case 102:
					LocalCache.setLoginTime(item.getLong("cacheTime"));
					break;
				case 103:
					LocalCache.setLastRefreshTime(item.getLong("cacheTime"));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
