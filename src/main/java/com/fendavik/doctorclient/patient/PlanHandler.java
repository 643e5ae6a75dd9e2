/*
 * Handler for the plan screen that reacts the same way to every message, whatever its what value.
 * It shows the right button, refreshes the adapter and scrolls to the target plan.
 */
package com.fendavik.doctorclient.patient;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 随访计划界面 - Handler
 */
class PlanHandler extends Handler {

    final DoctorPlanActivity activity;

    PlanHandler(DoctorPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.btnRight.setVisibility(View.VISIBLE);
        activity.adapter.notifyDataSetChanged();
        activity.scrollToTargetPlan();
        super.handleMessage(msg);
    }
}
