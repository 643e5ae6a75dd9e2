/*
 * Handles a treatment-process response: it dismisses the loading dialog, parses the list with
 * JsonParser and appends it to activity.processList, clearing that list first when isRefresh is
 * set. An empty result shows the empty view only if nothing is loaded yet. Each normal path then
 * posts message 8198 to the handler; a parse exception is only logged and posts nothing.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.PatientTreatmentProcess;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

class TreatmentProcessListener implements Response.Listener {
    final PatienTreatmentProcessActivity activity;
    TreatmentProcessListener(PatienTreatmentProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject jsonObject) {
        DialogHelper.dismissLoading();
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        if (code == 200) {
            try {
                List<PatientTreatmentProcess> processes = JsonParser.parsePatientTreatmentProcessList(jsonObject);
                if (processes != null && processes.size() > 0) {
                    if (activity.isRefresh) {
                        activity.processList.clear();
                    }
                    activity.processList.addAll(processes);
                    // Cleared only after data arrives, so an empty refresh result keeps the old
                    // rows and the next non-empty response still replaces them.
                    activity.isRefresh = false;
                    activity.handler.sendEmptyMessage(8198);
                } else {
                    if (activity.processList.isEmpty()) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                    activity.handler.sendEmptyMessage(8198);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(activity, msg);
            activity.handler.sendEmptyMessage(8198);
        }
    }
}
