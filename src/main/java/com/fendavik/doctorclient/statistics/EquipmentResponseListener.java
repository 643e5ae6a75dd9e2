/*
 * Turns the encrypted equipment statistics reply into screen state. With no data payload it shows
 * the empty view. Otherwise it decrypts the payload into an EquipmentStatistic kept on the
 * activity, sets the picker range and three count texts, and asks the activity to draw the chart.
 * Any exception from decryption, mapping or date parsing falls back to the empty view.
 */
package com.fendavik.doctorclient.statistics;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.EquipmentStatistic;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONObject;

class EquipmentResponseListener implements Response.Listener {
	
	final EquipmentStatisticsActivity activity;

	EquipmentResponseListener(EquipmentStatisticsActivity equipmentStatisticsActivity) {
		this.activity = equipmentStatisticsActivity;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}
	
	public void handleResponse(JSONObject response) {
		try {
			if (!response.has("data")) {
				activity.showNoData();
			} else {
				// Called before decoding, so a later failure still ends in showNoData through the
				// catch.
				activity.showData();
				String data = response.getString("data");
				data = AesCrypto.decrypt(data);
				Log.i("response", data);
				activity.statistic = JsonUtils.fromJson2(data, EquipmentStatistic.class);
				if (activity.statistic.getDateMaps() != null) {
					String formStartDate = activity.statistic.getDateMaps().getStartDate();
					String formEndDate = activity.statistic.getDateMaps().getEndDate();
					// A start or end date that fails to parse throws here, skipping the counts and
					// chart.
					activity.minDate = activity.dateFormat.parse(formStartDate).getTime();
					activity.maxDate = activity.dateFormat.parse(formEndDate).getTime();
					activity.btnRight.setVisibility(View.VISIBLE);
				}
				
				if (activity.statistic.getEquipmentCountMaps() != null) {
					// Total, positioned and in-treatment counts each get the unit suffix 台.
					activity.totalCountText.setText(activity.statistic.getEquipmentCountMaps().getEquipmentCount() + "台");
					activity.locationCountText.setText(activity.statistic.getEquipmentCountMaps().getPositionCount() + "台");
					activity.treatmentCountText.setText(activity.statistic.getEquipmentCountMaps().getTreatmentCount() + "台");
				}
				
				activity.showChart();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showNoData();
		}
	}
}
