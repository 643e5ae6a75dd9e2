/*
 * Click handler that tells its PhysicistTastActivity to show the month picker whenever the bound
 * view is tapped.
 */
package com.fendavik.doctorclient.statistics;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PhysicistTastActivity activity;

    ActionClickListener(PhysicistTastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMonthPicker();
    }
}
