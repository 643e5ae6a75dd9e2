/*
 * Handles the first load of a patient's follow-up plans. On a 200 code it parses the response into
 * groups and flattens every group's plans into the activity's plans list. It then signals
 * PlanHandler to show the right button and scroll. When there are no groups, or parsing fails, it
 * marks the screen saved and hides the right button; other codes leave the activity unchanged.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.DoctorPlan;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 随访计划加载
 */
class PlanLoadResponseListener implements Response.Listener {

    final DoctorPlanActivity activity;

    PlanLoadResponseListener(DoctorPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            int code = ApiClient.getResponseCode(activity.getApplicationContext(), response);
            if (code == 200) {
                DialogHelper.dismissLoading();
                Map<Integer, List<DoctorPlan>> map = JsonParser.parseGroupPlans(activity, response);
                // Each map entry overwrites the previous one, so only the last entry in the map's
                // iteration order sets the record UID and the group list.
                for (Integer key : map.keySet()) {
                    activity.targetPlanRecordUid = key;
                    activity.doctorPlans = map.get(key);
                }
                if (activity.doctorPlans != null && activity.doctorPlans.size() > 0) {
                    for (int i = 0; i < activity.doctorPlans.size(); i++) {
                        // Plans are appended to the existing list rather than replacing it.
                        activity.plans.addAll(activity.doctorPlans.get(i).getPlans());
                    }
                    activity.adapter.notifyDataSetChanged();
                    activity.btnRight.setText("编辑");
                    activity.handler.sendEmptyMessage(0);
                } else {
                    // With nothing loaded, saved is set to true, so PlanBackClickListener will not
                    // issue a save on the way out.
                    activity.saved = true;
                    DialogHelper.dismissLoading();
                    activity.btnRight.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            activity.saved = true;
            DialogHelper.dismissLoading();
            activity.btnRight.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }
}
