/*
 * Back control of the follow-up plan screen. It issues a silent save when the saved flag is false,
 * and then finishes the activity in every case.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

/**
 * 先保存再返回监听
 */
class PlanBackClickListener implements View.OnClickListener {

    final DoctorPlanActivity activity;

    PlanBackClickListener(DoctorPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Unsaved plans are saved before the screen finishes.
        if (!activity.saved) {
            activity.savePlans(activity.silentSaveMode);
        }
        activity.finish();
    }
}
