/*
 * Runnable that focuses the plan list, which takes it out of touch mode, and then jumps to the
 * activity's targetPosition.
 */
package com.fendavik.doctorclient.patient;

/**
 * 滚动到目标位置 Runnable
 */
class ScrollToSelectionTask implements Runnable {

    final DoctorPlanActivity activity;

    ScrollToSelectionTask(DoctorPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.requestFocusFromTouch();
        activity.listView.setSelection(activity.targetPosition);
    }
}
