/*
 * Loads the doctor's cached recent-contacts list from shared preferences. It fills in each
 * message's sender name, avatar and type from the cached in-hospital and out-hospital patient
 * lists. It asks the activity to fetch any sender still unnamed, then writes the enriched list
 * back and updates the list view. The cache key joins a fixed prefix with activity.doctorUid, the
 * same key RecentContactsItemClickListener writes. Any exception is printed and swallowed, which
 * also skips the adapter refresh and refreshComplete at the end.
 */
package com.fendavik.doctorclient.patient;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.fendavik.doctorclient.entity.PatientInHospital;
import com.fendavik.doctorclient.entity.PatientOutHospital;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.entity.RongMessage;
import com.fendavik.support.util.JsonUtils;

import java.util.List;

class RecentContactsLoadRunnable implements Runnable {
	final RecentContactsActivity activity;

	RecentContactsLoadRunnable(RecentContactsActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void run() {
        try {
            SharedPreferences prefs = activity.getSharedPreferences("recent_contacts", Context.MODE_PRIVATE);
            String json = prefs.getString("recent_contacts" + activity.doctorUid, null);
            // With no cached entry, activity.messages keeps whatever list it already held.
            if (json != null) {
                activity.messages = new Gson().fromJson(json, new RecentContactsListType(this).getType());
            }
            // Both a null list and an empty one take the no-data branch.
            if (activity.messages != null && activity.messages.size() > 0) {

                // 加载医生患者的列表缓存
                prefs = activity.getSharedPreferences("patient_in", Context.MODE_PRIVATE);
                json = prefs.getString("patient_in", null);
                // Either patient cache may be absent; Gson returns null for a null string, and the
                // loops below check for that.
                List<PatientInHospital> inHospitalList = new Gson().fromJson(json,
                        new InHospitalRecentListType(this).getType());

                prefs = activity.getSharedPreferences("patient_out", Context.MODE_PRIVATE);
                json = prefs.getString("patient_out", null);
                List<PatientOutHospital> outHospitalList = new Gson().fromJson(json,
                        new OutHospitalRecentListType(this).getType());

                for (int i = 0; i < activity.messages.size(); i++) {
                    RongMessage message = activity.messages.get(i);
                    String senderId = message.getSenderId();
                    if (inHospitalList != null) {
                        for (PatientInHospital patient : inHospitalList) {
                            // Only senders whose id is "patient_" followed by the patient uid
                            // match, and the first match ends the search.
                            if (senderId.equals("patient_" + patient.getPatientUID())) {
                                // A non-empty picture URL replaces the avatar; if the avatar is
                                // still empty after that, the patient's sex value fills it.
                                if (!TextUtils.isEmpty(patient.getPictureURL()))
                                    message.setHeadUri(patient.getPictureURL());
                                if (TextUtils.isEmpty(message.getHeadUri())) {
                                    message.setHeadUri(patient.getSex());
                                }
                                message.setSenderName(patient.getPatientName());
                                // Type 1 marks an in-hospital match; the out-hospital pass below
                                // sets type 2.
                                message.setMessageType(1);
                                break;
                            }
                        }
                    }
                    // This pass runs only while the sender has no name, so an in-hospital match,
                    // or a name already in the cache, takes precedence.
                    if (outHospitalList != null && TextUtils.isEmpty(message.getSenderName())) {
                        for (PatientOutHospital patient : outHospitalList) {
                            if (senderId.equals("patient_" + patient.getPatientUID())) {
                                if (!TextUtils.isEmpty(patient.getPictureURL()))
                                    message.setHeadUri(patient.getPictureURL());
                                if (TextUtils.isEmpty(message.getHeadUri())) {
                                    message.setHeadUri(patient.getSex());
                                }
                                message.setSenderName(patient.getPatientName());
                                message.setMessageType(2);
                                break;
                            }
                        }
                    }
                }
                // Second pass after both cache lookups, so only senders that neither cache named
                // reach requestPatientInfo, together with their list index i.
                for (int i = 0; i < activity.messages.size(); i++) {
                    RongMessage message = activity.messages.get(i);
                    // Unknown senders: fetch the patient info by the id after the "_" prefix
                    if (TextUtils.isEmpty(message.getSenderName())) {
                        String patientUid = message.getSenderId();
                        // Keeps everything after the first underscore, so "patient_42" gives "42";
                        // with no underscore indexOf returns -1 and the whole id is kept.
                        patientUid = patientUid.substring(patientUid.indexOf("_") + 1);
                        activity.requestPatientInfo(patientUid, i);
                    }
                }
                prefs = activity.getSharedPreferences("recent_contacts", Context.MODE_PRIVATE);
                // Stores the enriched names and avatars so the next load starts from them;
                // JsonUtils.toJson2 is used here, while the click listener writes the same key
                // with Gson.
                json = JsonUtils.toJson2(activity.messages);
                prefs.edit().putString("recent_contacts" + activity.doctorUid, json).commit();
                DialogUtil.showContent((View) activity.listView.getParent());
            } else {
                // Shows a fixed no-data message in place of the list.
                DialogUtil.showNoData((View) activity.listView.getParent(),
						"\u6682\u65e0\u4ea4\u6d41\u8bb0\u5f55");
                // With nothing to show, pull-to-refresh is turned off.
                activity.listView.setCanRefresh(false);
            }
            // Runs after either branch, so the list redraws and the pull-to-refresh indicator
            // stops.
            activity.adapter.notifyDataSetChanged();
            activity.listView.refreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
