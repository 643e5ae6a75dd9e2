/*
 * Processes one page of answers. On code 200 it decrypts the data into a JSON array, parses each
 * object into an Answer and appends it to the list. restCount from the "page" object decides
 * whether more pages can be loaded. getMoreComplete ends the load on every path.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.Answer;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class AnswersLoadListener implements Response.Listener<JSONObject> {
	final AnswerReplyActivity activity;
	AnswersLoadListener(AnswerReplyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onResponse(JSONObject response) {
		processAnswersResponse(response);
	}
	
	public void processAnswersResponse(JSONObject result) {
		try {
			int resultCode = result.getInt("code");
			if (resultCode == 200) {
				// Page 0 is a fresh load, so the old answers are cleared; later pages append to
				// the list.
				if (activity.page == 0) {
					activity.answers.clear();
				}
				JSONObject obj = result.getJSONObject("page");
				// optInt gives 0 when restCount is absent, which switches off further loading
				// below.
				int restCount = obj.optInt("restCount");
				String data = AesCrypto.decrypt(result.getString("data"));
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					String str = array.getJSONObject(i).toString();
					Answer answer = JsonUtils.fromJson2(str, Answer.class);
					activity.answers.add(answer);
				}
				activity.adapter.notifyDataSetChanged();
				// For example, a restCount of 0 means no pages are left, so load-more is disabled.
				if (restCount <= 0) {
					activity.listView.disableGetMore();
				}
				activity.listView.getMoreComplete();
				// Advanced only after a 200 response is fully parsed. On a non-200 code or an
				// exception, the page stays the same and `getMoreComplete` is still called.
				activity.page ++;
			} else {
				activity.listView.getMoreComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The list is refreshed anyway, so answers added before the failure, or a cleared
			// list, still show.
			activity.adapter.notifyDataSetChanged();
			activity.listView.getMoreComplete();
		}
	}
}
