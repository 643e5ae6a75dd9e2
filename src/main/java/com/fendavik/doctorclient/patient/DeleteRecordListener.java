/*
 * Applies a successful delete to MedicalRecordActivity's in-memory data. The response's data field
 * is AES-decrypted into JSON whose two limit flags refresh imageCount and maxCount. Each record
 * whose photo uid is a key of selectedImages is then removed from its group, together with
 * matching viewer items, and groups left empty are dropped. Afterwards delete mode is reset, the
 * list is redrawn and the selection cleared, and message 3 shows the empty layout if no group
 * remains.
 */
package com.fendavik.doctorclient.patient;

import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

// Response listener for record deletion
class DeleteRecordListener implements Response.Listener {
    final MedicalRecordActivity activity;

    DeleteRecordListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleDeleteResponse((JSONObject) response);
    }

    public void handleDeleteResponse(JSONObject response) {
        // Loading closes first, so it ends for both success and error codes.
        DialogHelper.dismissLoading();
        int code = response.optInt("code");
        String msg = response.optString("msg");
        if (code == 200) {
            try {
                String decrypted = AesCrypto.decrypt(response.getString("data"));
                Log.i("response", decrypted);
                JSONObject json = new JSONObject(decrypted);
                activity.imageCount = json.getInt("isTotalUploadLimit");
                activity.maxCount = json.getInt("isTodayUploadLimit");
                for (int i = 0; i < activity.recordGroups.size(); i++) {
                    MedicalRecord group = activity.recordGroups.get(i);
                    List<MedicalRecord> recordList = group.getRecordList();
                    for (int j = 0; j < recordList.size(); j++) {
                        MedicalRecord record = recordList.get(j);
                        if (activity.selectedImages.containsKey(record.getMedicalPhotoUid())) {
                            recordList.remove(j);
                            // Removing at j shifts the next record into j, so j steps back to
                            // check it. For example, with records [A, B] both selected, A is
                            // removed at j=0, j becomes -1 and then 0, and B is removed as well.
                            j--;
                            String url = new String(Base64.decode(record.getOriginalPhotoUrl(), Base64.NO_WRAP), "UTF-8");
                            // The viewer's items whose url matches the decoded original photo URL
                            // are dropped.
                            for (int k = 0; k < activity.imageItems.size(); k++) {
                                if (url.equals(activity.imageItems.get(k).get("url"))) {
                                    activity.imageItems.remove(k);
                                }
                            }
                        }
                    }
                    if (recordList.size() > 0) {
                        group.setRecordList(recordList);
                        activity.recordGroups.set(i, group);
                    } else {
                        // Steps back so the group shifted into index i is checked next.
                        activity.recordGroups.remove(i--);
                    }
                }
                activity.resetDeleteState();
                activity.refreshRecordList(true);
                activity.selectedImages.clear();
                if (activity.recordGroups.size() <= 0) {
                    activity.uiHandler.sendEmptyMessage(3);
                }
                ToastUtils.showToast(activity, "删除成功");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On a non-200 code the message is only logged; loading was already closed above.
            Log.i("erroe", msg);
        }
    }
}
