package com.fendavik.doctorclient.patient;

import android.view.View;

class EditToggleClickListener implements View.OnClickListener {
    final DoctorPlanActivity activity;

    EditToggleClickListener(DoctorPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // hasEmptyInput doubles as the edit-mode flag. In edit mode a click saves and leaves it;
        // otherwise it enters edit mode.
        if (activity.hasEmptyInput) {
            activity.hasEmptyInput = false;
            activity.btnRight.setText("编辑");
            activity.savePlans(activity.submitMode);
        } else {
            activity.hasEmptyInput = true;
            activity.btnRight.setText("保存");
        }
        activity.adapter.showOrHide(activity.hasEmptyInput);
        activity.listView.setSelection(activity.plans.size() - 1);
    }
}
