/*
 * Updates one recent-contacts conversation once its patient's details arrive. It parses the detail
 * and sets the sender name and avatar on the message at the fixed position. Based on hospital
 * status, it sets message type 2 or 1 and appends a new patient record to the matching JSON list
 * in SharedPreferences. The adapter is refreshed after the update. Any exception is printed, and
 * the steps after it are skipped.
 */
package com.fendavik.doctorclient.patient;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fendavik.doctorclient.entity.PatientDetail;
import com.fendavik.doctorclient.entity.PatientInHospital;
import com.fendavik.doctorclient.entity.PatientOutHospital;
import com.fendavik.support.entity.RongMessage;
import com.fendavik.support.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class PatientDetailListener implements Response.Listener<JSONObject> {
	/**
	 * Index into activity.messages, fixed when the request was made; the response updates whatever
	 * message sits at that index when it arrives.
	 */
	private final int position;
	final RecentContactsActivity activity;
	PatientDetailListener(RecentContactsActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	@Override
	public void onResponse(JSONObject response) {
		processPatientDetail(response);
	}
	
	/**
	 * 获取患者详情之后更新本地已存在的患者会话
	 */
	public void processPatientDetail(JSONObject result) {
		try {
			// The data is parsed as plain JSON here, without the AES decryption the other
			// listeners apply.
			PatientDetail patientDetail = JsonUtils.fromJson2(result.getString("data"),PatientDetail.class);
			RongMessage message = activity.messages.get(position);
			message.setSenderName(patientDetail.getPatientName());
			// The head URI falls back to the sex value when the picture URL is null.
			if (patientDetail.getPictureURL() == null) {
				message.setHeadUri(patientDetail.getSex());
			}else{
				message.setHeadUri(patientDetail.getPictureURL());
			}
			// An isInHospital value of 0 gives message type 2 and the patient_out list; any other
			// value gives type 1 and the patient_in list.
			if (patientDetail.getIsInHospital() == 0) {
				message.setMessageType(2);
				PatientOutHospital patientOutHospital = new PatientOutHospital();
				patientOutHospital.setPatientName(patientDetail.getPatientName());
				patientOutHospital.setPatientUID(patientDetail.getPatientUID());
				patientOutHospital.setAge(patientDetail.getAge());
				patientOutHospital.setSex(patientDetail.getSex());
				patientOutHospital.setPictureURL(patientDetail.getPictureURL());
				patientOutHospital.setPhoneNo(patientDetail.getCellPhone());
				patientOutHospital.setStudyNumber(patientDetail.getStudyNumber());
				// A missing entry reads as null, and Gson returns null for null input, so a new
				// list is started below.
				String userData = activity.getSharedPreferences("patient_out", Context.MODE_PRIVATE)
						.getString("patient_out", null);
				Gson gson = new Gson();
				List<PatientOutHospital> outPatients = gson.fromJson(userData, new OutHospitalListType2(this).getType());
				if (outPatients == null) {
					outPatients = new ArrayList<>();
				}
				// The patient is appended without a UID check, so a second response for the same
				// patient adds a second entry.
				outPatients.add(patientOutHospital);
				
				// commit writes synchronously on this thread, so the list is stored before the
				// adapter refresh.
				activity.getSharedPreferences("patient_out", Context.MODE_PRIVATE)
				.edit().putString("patient_out", JsonUtils.toJson2(outPatients)).commit();
			}else{
				message.setMessageType(1);
				PatientInHospital patientInHospital = new PatientInHospital();
				patientInHospital.setPatientName(patientDetail.getPatientName());
				patientInHospital.setPatientUID(patientDetail.getPatientUID());
				patientInHospital.setAge(patientDetail.getAge());
				patientInHospital.setSex(patientDetail.getSex());
				patientInHospital.setPictureURL(patientDetail.getPictureURL());
				patientInHospital.setPhoneNo(patientDetail.getCellPhone());
				patientInHospital.setStudyNumber(patientDetail.getStudyNumber());
				
				String userData = activity.getSharedPreferences("patient_in", Context.MODE_PRIVATE)
						.getString("patient_in", null);
				Gson gson = new Gson();
				// The same read, start-empty and append steps apply to the in-hospital list under
				// the patient_in key.
				List<PatientInHospital> inPatients = gson.fromJson(userData, new InHospitalListType(this).getType());
				if (inPatients == null) {
					inPatients = new ArrayList<PatientInHospital>();
				}
				inPatients.add(patientInHospital);
				
				activity.getSharedPreferences("patient_in", Context.MODE_PRIVATE)
				.edit().putString("patient_in", JsonUtils.toJson2(inPatients)).commit();
			}
			// The refresh shows the message's new name, avatar and type.
			activity.adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
