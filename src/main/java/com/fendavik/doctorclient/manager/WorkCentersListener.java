/*
 * Handles the reply to AccountManager.fetchTodayPlans. It parses the reply into an HttpResponse
 * and, when the code is 200 and the page reports at least one record, decrypts the data into a
 * list of WorkCenter entries and shows them in a popup on the activity. Taps on a row go to
 * WorkCenterClickListener.
 */
package com.fendavik.doctorclient.manager;

import android.app.Activity;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.WorkCenter;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WorkCentersListener implements Response.Listener {
	final AccountManager manager;
	private final Activity activity;

	WorkCentersListener(AccountManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onResponse(Object object) {
		handleWorkCentersResponse((JSONObject) object);

	}
	public void handleWorkCentersResponse(JSONObject response) {
		
		try {
			HttpResponse resp = JsonUtils
					.fromJson2(response.toString(),
							HttpResponse.class);
			// A record count of 0 skips decryption entirely, so no popup appears.
			if (resp.getCode() == 200 && resp.getPage().getRecordCount() > 0) {
				String json = AesCrypto.decrypt(resp.getData());
				JSONArray array = new JSONArray(json);
				List<WorkCenter> centers = new ArrayList<WorkCenter>();
				for (int i = 0; i < array.length(); i++) {
					WorkCenter center = JsonUtils.fromJson2(
							array.getJSONObject(i).toString(), WorkCenter.class);
					centers.add(center);
				}
				if(centers!=null&&centers.size()>0){
					DialogUtil.showWorkCenterPopup(activity, centers, new WorkCenterClickListener(this));
				}
			}
		} catch (Exception e) {
			// Any parse or decrypt error is printed, and nothing is shown.
			e.printStackTrace();
		}
	}
}
