/*
 * Rebuilds the plan screen from a fresh server response. It first discards pending added, deleted
 * and updated plans and empties the plan lists. It then fills the lists from the parsed groups and
 * signals PlanHandler, or hides the right button when nothing comes back.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.DoctorPlan;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.util.DialogHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 随访计划重新加载
 */
class PlanReloadResponseListener implements Response.Listener {

    final DoctorPlanActivity activity;

    PlanReloadResponseListener(DoctorPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        reloadPlans((JSONObject) o);
    }

    public void reloadPlans(JSONObject response) {
        try {
            DialogHelper.dismissLoading();
            // Pending edits are cleared first, so they are dropped even if the parse below fails.
            activity.addedPlans.clear();
            activity.deletedPlanUids.clear();
            activity.adapter.updatePlansList.clear();
            activity.doctorPlans.clear();
            activity.plans.clear();
            activity.adapter.addOrUpdate(false);
            // As on the first load, the last entry in the map's iteration order wins.
            Map<Integer, List<DoctorPlan>> map = JsonParser.parseGroupPlans(activity, response);
            for (Integer key : map.keySet()) {
                activity.targetPlanRecordUid = key;
                activity.doctorPlans = map.get(key);
            }

            if (activity.doctorPlans != null && activity.doctorPlans.size() > 0) {
                for (int i = 0; i < activity.doctorPlans.size(); i++) {
                    activity.plans.addAll(activity.doctorPlans.get(i).getPlans());
                }
                activity.handler.sendEmptyMessage(0);
            } else {
                activity.btnRight.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            // The lists were emptied before parsing, so a failure before any plans were added
            // leaves plans empty and the button is hidden. If plans were already added, the button
            // stays as it is.
            if (activity.plans.size() == 0) {
                activity.btnRight.setVisibility(View.INVISIBLE);
            }
            e.printStackTrace();
        }
    }
}
