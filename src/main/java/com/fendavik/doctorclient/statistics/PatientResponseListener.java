/*
 * Fills the patient statistics screen from an encrypted server reply. Without a data payload it
 * shows the empty view. Otherwise it decrypts the payload into a PatientStatistics kept on the
 * activity, sets the picker's date range, and rebuilds the count row and the reception, treatment
 * and disease sections. Each section title is hidden when its list is null or empty, and labels
 * depend on whether the screen was opened for a chosen month. The picker button is hidden at the
 * end for accounts lacking permission 4006, and any exception falls back to the empty view.
 */
package com.fendavik.doctorclient.statistics;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.entity.PatientStatistics;
import com.fendavik.doctorclient.entity.PatientStatistics.DiseaseTypeMap;
import com.fendavik.doctorclient.entity.PatientStatistics.DoctorReceptionMap;
import com.fendavik.doctorclient.entity.PatientStatistics.PatientCountMap;
import com.fendavik.doctorclient.entity.PatientStatistics.TreatmentOptionMap;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONObject;

class PatientResponseListener implements Response.Listener {
	
	final PatientStatisticsActivity activity;

	PatientResponseListener(PatientStatisticsActivity patientStatisticsActivity) {
		this.activity = patientStatisticsActivity;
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
				// The count block is revealed as soon as a payload is present, before decrypting
				// or parsing.
				activity.findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
				String data = response.getString("data");
				data = AesCrypto.decrypt(data);
				Log.i("response", data);
				activity.statistics = JsonUtils.fromJson2(data, PatientStatistics.class);
				if (activity.statistics.getDateMaps() != null) {
					String formStartDate = activity.statistics.getDateMaps().getStartDate();
					String formEndDate = activity.statistics.getDateMaps().getEndDate();
					// A date that fails to parse throws here and ends in the catch, so no section
					// below is rebuilt.
					activity.minDate = activity.dateFormat.parse(formStartDate).getTime();
					activity.maxDate = activity.dateFormat.parse(formEndDate).getTime();
					activity.btnRight.setVisibility(View.VISIBLE);
				}
				
				if (activity.statistics.getPatientCountMaps() != null) {
					// Each section empties its layout before adding items, so loading another
					// month replaces rows instead of appending them.
					activity.patientCountLayout.removeAllViews();
					// A data extra marks a month view, which gets three monthly items: in
					// hospital, new and discharged. The default view shows two items for now and
					// today, with no discharge count.
					if (activity.getIntent().hasExtra("data")) {
						PatientCountMap countMap = activity.statistics.getPatientCountMaps();
						activity.patientCountLayout.addView(activity.createItemView("当月在院患者", countMap.getInPatientCount() + "人", 
								Color.parseColor("#C58A18"), Color.parseColor("#FDF2D3")));
						activity.patientCountLayout.addView(activity.createItemView("当月新增患者", countMap.getAddPatientCount() + "人", 
								Color.parseColor("#C58A18"), Color.parseColor("#FDF2D3")));
						activity.patientCountLayout.addView(activity.createItemView("当月出院患者", countMap.getOutPatientCount() + "人", 
								Color.parseColor("#C58A18"), Color.parseColor("#FDF2D3")));
					} else {
						PatientCountMap countMap = activity.statistics.getPatientCountMaps();
						activity.patientCountLayout.addView(activity.createItemView("当前在院患者", countMap.getInPatientCount() + "人", 
								Color.parseColor("#C58A18"), Color.parseColor("#FDF2D3")));
						activity.patientCountLayout.addView(activity.createItemView("今日新增患者", countMap.getAddPatientCount() + "人", 
								Color.parseColor("#C58A18"), Color.parseColor("#FDF2D3")));
					}
				}
				
				// An empty list is treated like null, hiding the title.
				if (activity.statistics.getDoctorReceptionMaps() != null && activity.statistics.getDoctorReceptionMaps().size() > 0) {
					activity.findViewById(R.id.text_reception_count).setVisibility(View.VISIBLE);
					activity.receptionLayout.removeAllViews();
					for (int index = 0; index < activity.statistics.getDoctorReceptionMaps().size(); index++) {
						DoctorReceptionMap countMap = activity.statistics.getDoctorReceptionMaps().get(index);
						// Each doctor becomes one item with name, count plus 人, and a red text
						// colour on a pale background.
						activity.receptionLayout.addView(activity.createItemView(countMap.getDoctorName(), countMap.getRecetionCount() + "人", 
								Color.parseColor("#DE4D20"), Color.parseColor("#FCE9E3")));
					}
				} else 
					activity.findViewById(R.id.text_reception_count).setVisibility(View.GONE);
				
				if (activity.statistics.getTreatmentOptionMaps() != null && activity.statistics.getTreatmentOptionMaps().size() > 0) {
					activity.findViewById(R.id.text_treatment_way).setVisibility(View.VISIBLE);
					activity.treatWayLayout.removeAllViews();
					for (int index = 0; index < activity.statistics.getTreatmentOptionMaps().size(); index++) {
						TreatmentOptionMap countMap = activity.statistics.getTreatmentOptionMaps().get(index);
						activity.treatWayLayout.addView(activity.createItemView(countMap.getTreatmentName(), countMap.getCount() + "人", 
								Color.parseColor("#B17A35"), Color.parseColor("#F0E8DD")));
					}
				} else
					activity.findViewById(R.id.text_treatment_way).setVisibility(View.GONE);
				
				if (activity.statistics.getDiseaseTypeMaps() != null && activity.statistics.getDiseaseTypeMaps().size() > 0) {
					activity.findViewById(R.id.text_disea_type).setVisibility(View.VISIBLE);
					activity.diseaseTypeLayout.removeAllViews();
					for (int index = 0; index < activity.statistics.getDiseaseTypeMaps().size(); index++) {
						DiseaseTypeMap countMap = activity.statistics.getDiseaseTypeMaps().get(index);
						// The raw proportion is passed through; how it is scaled or drawn is
						// decided by createPercentView.
						activity.diseaseTypeLayout.addView(activity.createPercentView(countMap.getDiseaseName(), countMap.getProportion()));
					}
				} else
					activity.findViewById(R.id.text_disea_type).setVisibility(View.GONE);
				
				// Runs last, after the date block may have shown btnRight, so it overrides that.
				// Accounts without permission 4006 end up without the button after a load.
				DoctorInfo account = AccountManager.getInstance().getDoctorInfo(activity.getApplicationContext());
				if (!account.hasPermission(4006))
					activity.btnRight.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Covers decryption, mapping and date parsing failures, and leaves the activity to
			// show its empty view.
			e.printStackTrace();
			activity.showNoData();
		}
	}
}
