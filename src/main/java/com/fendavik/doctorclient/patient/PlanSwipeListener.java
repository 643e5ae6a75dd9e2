/*
 * Deletes the plan at a swiped row. A plan that already has a server record UID is queued in
 * deletedPlanUids. A plan added in this session is matched against addedPlans and dropped from
 * both lists. Either way the screen enters edit mode and the adapter is told that a deletion
 * happened.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.adapter.SwipeAdapter;
import com.fendavik.doctorclient.entity.Plan;

/**
 * 随访计划删除
 */
class PlanSwipeListener implements SwipeAdapter.OnRowClickListener {

    final DoctorPlanActivity activity;

    PlanSwipeListener(DoctorPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRowClick(View view, int position) {
        activity.hasEmptyInput = true;
        activity.btnRight.setText("保存");
        // A record UID above 0 marks a plan the server already holds.
        if (activity.plans.get(position) != null
                && activity.plans.get(position).getPatientPlanRecordUid() > 0) {
            activity.deletedPlanUids.add(activity.plans.get(position).getPatientPlanRecordUid());
            activity.plans.remove(position);
        } else if (activity.addedPlans.size() > 0 && activity.plans.size() > 0) {
            if (activity.plans.size() > 0) {
                for (int i = 0; i < activity.addedPlans.size(); i++) {
                    // Unsaved plans are matched by trimmed study date and name. Only the first
                    // match is removed, and if nothing matches, the row stays.
                    if (activity.addedPlans.get(i).getPlanStudyDate().trim()
                            .equals(activity.plans.get(position).getPlanStudyDate().trim())
                            && activity.addedPlans.get(i).getPlanStudyName().trim()
                            .equals(activity.plans.get(position).getPlanStudyName().trim())) {

                        activity.addedPlans.remove(i);
                        activity.plans.remove(position);
                        break;
                    }
                }
            }
        }
        activity.adapter.deleteChange(true);
        activity.adapter.notifyDataSetChanged();
        // The button stays visible while a deletion is pending. Removing the only saved plan
        // leaves plans empty but deletedPlanUids at size 1, so the deletion can still be saved.
        if (activity.plans.size() <= 0 && activity.deletedPlanUids.size() <= 0) {
            activity.btnRight.setVisibility(View.GONE);
        } else {
            activity.btnRight.setVisibility(View.VISIBLE);
        }
    }
}
