/*
 * Add-plan button. It switches the plan screen into edit mode, labels the right button 保存, and
 * then asks the activity to add a plan.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

/**
 * 添加随访计划按钮监听
 */
class SavePlanClickListener implements View.OnClickListener {

    final DoctorPlanActivity activity;

    SavePlanClickListener(DoctorPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hasEmptyInput = true;
        activity.btnRight.setText("保存");
        activity.addPlan();
    }
}
