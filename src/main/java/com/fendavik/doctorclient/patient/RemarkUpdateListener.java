/*
 * Applies a saved remark once the server accepts it. The record uid and the new remark are
 * captured when the request is made. On code 200 every record in recordGroups with that photo uid
 * gets the remark, and so does each imageItems entry whose url equals the record's decoded
 * original photo URL, as its "value". Delete state is then reset and the list redrawn, and message
 * 2 closes loading and shows the list.
 */
package com.fendavik.doctorclient.patient;

import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.MedicalRecord;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONObject;

// Response listener for remark update
class RemarkUpdateListener implements Response.Listener {
    final MedicalRecordActivity activity;
    private final String recordUid;
    private final String remark;

    RemarkUpdateListener(MedicalRecordActivity activity, String recordUid, String remark) {
        this.activity = activity;
        this.recordUid = recordUid;
        this.remark = remark;
    }

    @Override
    public void onResponse(Object response) {
        handleRemarkResponse((JSONObject) response);
    }

    public void handleRemarkResponse(JSONObject response) {
        int code = response.optInt("code");
        String msg = response.optString("msg");
        if (code == 200) {
            for (int i = 0; i < activity.recordGroups.size(); i++) {
                MedicalRecord group = activity.recordGroups.get(i);
                List<MedicalRecord> recordList = group.getRecordList();
                for (int j = 0; j < recordList.size(); j++) {
                    MedicalRecord record = recordList.get(j);
                    // Every group is scanned with no early exit, so all records that share the uid
                    // receive the remark.
                    if (recordUid.equals(record.getMedicalPhotoUid())) {
                        record.setRemark(remark);
                        try {
                            // imageItems is keyed by the decoded URL, not by uid, so this decode
                            // is what links a record to its viewer entry.
                            String url = new String(Base64.decode(record.getOriginalPhotoUrl(), Base64.NO_WRAP), "UTF-8");
                            for (int k = 0; k < activity.imageItems.size(); k++) {
                                if (activity.imageItems.get(k).get("url").equals(url)) {
                                    activity.imageItems.get(k).put("value", remark);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                group.setRecordList(recordList);
                activity.recordGroups.set(i, group);
            }
            activity.resetDeleteState();
            activity.refreshRecordList(false);
            activity.uiHandler.sendEmptyMessage(2);
        } else {
            // On a non-200 code the message is logged, no data changes, and message 2 closes loading.
            Log.i("error", msg);
            activity.uiHandler.sendEmptyMessage(2);
        }
    }
}
