/*
 * Applies the server's answer to an add-record request to MedicalRecordActivity. On code 200 the
 * data object becomes a MedicalRecord whose two limit flags overwrite imageCount and maxCount, and
 * that record goes to addRecord. Its Base64 original photo URL is then decoded and put at the
 * front of imageItems. In every case uiHandler then gets message 2, which closes loading and shows
 * the record list.
 */
package com.fendavik.doctorclient.patient;

import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

// Response listener for adding record
class AddRecordResponseListener implements Response.Listener {
    final MedicalRecordActivity activity;

    AddRecordResponseListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleAddResponse((JSONObject) response);
    }

    public void handleAddResponse(JSONObject response) {
        int code = response.optInt("code");
        String msg = response.optString("msg");
        if (code == 200) {
            try {
                // An exception anywhere in this block (missing data, bad JSON, bad Base64) skips
                // the block's remaining steps, but message 2 is still sent below.
                MedicalRecord newRecord = JsonUtils.fromJson2(((JSONObject) response.opt("data")).toString(), MedicalRecord.class);
                activity.imageCount = newRecord.getIsTotalUploadLimit();
                activity.maxCount = newRecord.getIsTodayUploadLimit();
                newRecord.setUserType(2);
                activity.addRecord(newRecord);
                
                String url = new String(Base64.decode(newRecord.getOriginalPhotoUrl(), Base64.NO_WRAP), "UTF-8");
                HashMap<String, String> item = new HashMap<>();
                item.put("url", url);
                item.put("value", "");
                // Index 0 puts the newest photo first in the viewer's list, with an empty remark.
                activity.imageItems.add(0, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(activity.getApplicationContext(), "上传失败");
            Log.i("erroe", msg);
        }
        activity.uiHandler.sendEmptyMessage(2);
    }
}
