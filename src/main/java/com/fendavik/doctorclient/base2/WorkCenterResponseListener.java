/*
 * Handles a page of work-center plans returned by the server. It closes the loading dialog, ends
 * the list's load-more state and parses the reply into an HttpResponse. On code 200 it decrypts
 * the data array and adds each WorkCenter to the activity's list. The page's rest count turns
 * load-more on or off, and a notify message goes to the activity's handler.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.WorkCenter;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class WorkCenterResponseListener implements Response.Listener {
    final WorkCenterActivity activity;

    WorkCenterResponseListener(final WorkCenterActivity activity) {
        this.activity = activity;
    }

    public void onResponse(Object response) {
        loadWorkCenters((JSONObject) response);
    }

    public void loadWorkCenters(JSONObject doctorResponse) {
        try {
            DialogHelper.dismissLoading();
            // A finished page lets the footer ask for the next one.
            activity.listView.getMoreComplete();
            HttpResponse response = JsonUtils.fromJson2(doctorResponse.toString(),
                    HttpResponse.class);
            if (response.getCode() == 200) {
                // totalCount is stored even when it is zero. With zero, the data is not decrypted,
                // the list keeps its items and the load-more state is left unchanged.
                activity.totalCount = response.getPage().getRecordCount();
                int restCount = response.getPage().getRestCount();
                if (activity.totalCount > 0) {
                    String decrypt = AesCrypto.decrypt(response.getData());
                    JSONArray workCenterArray = new JSONArray(decrypt);
                    for (int i = 0; i < workCenterArray.length(); i++) {
                        WorkCenter workCenter = JsonUtils.fromJson2(workCenterArray.getJSONObject(i).toString(), WorkCenter.class);
                        // Items are appended, not replaced, so the list must be cleared before
                        // loading another day, as DateSelectListener does.
                        activity.workCenters.add(workCenter);
                    }
                    // A positive rest count keeps load-more available; zero turns it off.
                    if (restCount > 0) {
                        activity.listView.enableGetMore();
                    } else {
                        activity.listView.disableGetMore();
                    }
                }
                // dispatchMessage calls handleMessage right away on this thread instead of
                // queueing the message. It also runs when there are zero records, so an emptied
                // list is redrawn.
                activity.handler.dispatchMessage(activity.handler.obtainMessage(WorkCenterActivity.notifyWhat));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
