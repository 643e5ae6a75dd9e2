/*
 * Hides the soft keyboard as soon as a drag moves on the plan list. Returning false leaves the
 * event unconsumed, so the list still scrolls and still receives taps.
 */
package com.fendavik.doctorclient.patient;

import android.view.MotionEvent;
import android.view.View;

import com.fendavik.support.util.KeyboardUtil;

/**
 * 隐藏键盘
 */
class PlanTouchListener implements View.OnTouchListener {
    final DoctorPlanActivity activity;

    PlanTouchListener(DoctorPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            KeyboardUtil.hideKeyboard(activity);
        }
        return false;
    }
}
