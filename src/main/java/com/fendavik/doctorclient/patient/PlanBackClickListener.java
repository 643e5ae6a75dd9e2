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
        // Unsaved plans are saved with code 1002 before the screen finishes.
        if (!activity.saved) {
            activity.savePlans(1002);
        }
        activity.finish();
    }
}
