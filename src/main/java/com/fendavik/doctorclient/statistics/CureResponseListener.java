/*
 * Handles the server reply for the cure statistics screen and writes straight into the activity's
 * fields. It first hides the loading dialog and empties cureCounts. When the response code is 200,
 * it decrypts the data payload and copies three things into the activity: the selectable date
 * range, the summary totals and one CureCount per detail row. It then asks the activity to redraw.
 * The activity and this listener share minDate, maxDate, the count texts and the list.
 */
package com.fendavik.doctorclient.statistics;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.CureCount;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class CureResponseListener implements Response.Listener {
	
	final CureStatisticsActivity activity;

	CureResponseListener(CureStatisticsActivity cureStatisticsActivity) {
		this.activity = cureStatisticsActivity;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}
	
	public void handleResponse(JSONObject response) {
		// Dismissed before any parsing, so the spinner goes away even when the reply is rejected
		// or throws.
		DialogHelper.dismissLoading();
		try {
			// Cleared before the code check, so a non-200 reply or an exception leaves the list
			// empty and skips showCureCounts.
			activity.cureCounts.clear();
			int code = ApiClient.getResponseCode(activity.getApplicationContext(), response);
			if (code == 200) {
				// A 200 reply without a data field still redraws, showing the just-cleared empty
				// list.
				if (!response.has("data")) {
					activity.showCureCounts();
				} else {
					String data = response.getString("data");
					data = AesCrypto.decrypt(data);
					Log.i("response", data);
					
					JSONObject json = new JSONObject(data);
					
					if (json.has("dateMaps")) {
						JSONObject dateJson = json.getJSONObject("dateMaps");
						String formStartDate = dateJson.getString("startDate");
						String formEndDate = dateJson.getString("endDate");
						if (formStartDate != null && formEndDate != null) {
							// These millisecond bounds are later used to limit the month picker.
							// The picker button is shown only once both dates parse; a parse
							// failure jumps to the catch.
							activity.minDate = activity.dateFormat.parse(formStartDate).getTime();
							activity.maxDate = activity.dateFormat.parse(formEndDate).getTime();
							activity.btnRight.setVisibility(View.VISIBLE);
						}
					}
					
					
					if (json.has("summary")) {
						JSONObject summaryJson = json.getJSONObject("summary");
						int dayCount = summaryJson.getInt("allTreatmentCount");
						activity.dayCountText.setText(dayCount + "人");
						int totalCount = summaryJson.getInt("allWildCount");
						activity.totalCountText.setText(totalCount + "个");
					}
					
					if (json.has("detaileds")) {
						JSONArray arrs = json.getJSONArray("detaileds");
						for (int index = 0; index < arrs.length(); index++) {
							JSONObject obj = arrs.getJSONObject(index);
							// Each row is turned back into text and mapped onto CureCount, so
							// field names must match that class.
							CureCount count = JsonUtils.fromJson2(obj.toString(), CureCount.class);
							activity.cureCounts.add(count);
						}
					}
					activity.showCureCounts();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
