/*
 * Fills the template list from the server response. On code 200 from ApiClient.getResponseCode, it
 * decrypts the data into a JSON array of strings and appends each one to activity.templates. It
 * then refreshes the list, or shows a no-data view when the array is empty. The loading dialog is
 * dismissed on every path.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class TemplateListLoadListener implements Response.Listener<JSONObject> {	
	final ReplyTemplateActivity activity;
	TemplateListLoadListener(ReplyTemplateActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onResponse(JSONObject response) {
		processTemplates(response);
	}
	
	public void processTemplates(JSONObject response) {
		try {
			int code = ApiClient.getResponseCode(activity.getApplicationContext(), response);
			if (code == 200) {
				String data = AesCrypto.decrypt(response.getString("data"));
				JSONArray array = new JSONArray(data);
				// Entries are appended, so templates already in the list are kept.
				for (int i = 0; i < array.length(); i++) {
					activity.templates.add(array.getString(i));
				}
				if (array.length() > 0) {
					activity.adapter.notifyDataSetChanged();
				}else{
					DialogUtil.showNoData(((View) activity.listView.getParent()), "暂无回复模板");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogHelper.dismissLoading();
	}
}
