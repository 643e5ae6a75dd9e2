/*
 * Fills MedicalRecordActivity from the load-records response. On code 200 the data field is
 * AES-decrypted to JSON; its two limit flags set imageCount and maxCount, and its optional photos
 * array is parsed into record groups. Groups are appended to recordGroups and the list is redrawn.
 * Each photo's decoded original URL and remark are appended to imageItems, then message 2 shows
 * the list. If there are no photos, or any exception occurs, message 3 shows the empty layout
 * instead.
 */
package com.fendavik.doctorclient.patient;

import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

// Response listener for loading records
class LoadRecordsListener implements Response.Listener {
    final MedicalRecordActivity activity;

    LoadRecordsListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleLoadResponse((JSONObject) response);
    }

    public void handleLoadResponse(JSONObject response) {
        int code = response.optInt("code");
        String msg = response.optString("msg");
        if (code == 200) {
            try {
                String decrypted = AesCrypto.decrypt(response.getString("data"));
                JSONObject json = new JSONObject(decrypted);
                activity.imageCount = json.getInt("isTotalUploadLimit");
                activity.maxCount = json.getInt("isTodayUploadLimit");
                // Stays null when the photos key is absent, and the check below treats that like
                // an empty array.
                List<MedicalRecord> records = null;
                if (json.has("photos")) {
                    records = JsonParser.parseMedicalRecords(json.getJSONArray("photos"));
                }
                if (records != null && records.size() > 0) {
                    // addAll appends, so existing groups are kept; for example, two groups of 3
                    // and 2 photos add 5 items to imageItems, in group order and then photo order.
                    activity.recordGroups.addAll(records);
                    activity.refreshRecordList(false);
                    for (int i = 0; i < records.size(); i++) {
                        MedicalRecord parent = records.get(i);
                        for (int j = 0; j < parent.getRecordList().size(); j++) {
                            String url = new String(Base64.decode(parent.getRecordList().get(j).getOriginalPhotoUrl(), Base64.NO_WRAP), "UTF-8");
                            HashMap<String, String> item = new HashMap<>();
                            item.put("url", url);
                            item.put("value", parent.getRecordList().get(j).getRemark());
                            activity.imageItems.add(item);
                        }
                    }
                    activity.uiHandler.sendEmptyMessage(2);
                } else {
                    activity.uiHandler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                // Message 3 is sent even if groups were already appended before the exception.
                activity.uiHandler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        } else {
            // A non-200 code is logged and loading closes; nothing is posted to uiHandler.
            Log.i("erroe", msg);
            DialogHelper.dismissLoading();
        }
    }
}
