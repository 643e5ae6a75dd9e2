/*
 * Confirm button handler for a month picker dialog: it closes the dialog, then starts
 * PhysicistMonthTaskActivity with the chosen year and month as a "data" string extra.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

class MonthTaskConfirmListener implements View.OnClickListener {
    final PhysicistTastActivity activity;
    private final AlertDialog dialog;
    private final DatePicker datePicker;

    MonthTaskConfirmListener(PhysicistTastActivity activity, AlertDialog dialog,
            DatePicker datePicker) {
        this.activity = activity;
        this.dialog = dialog;
        this.datePicker = datePicker;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity.getApplicationContext(),
                PhysicistMonthTaskActivity.class);
        // DatePicker months are zero-based, so one is added; month index 2 gives the year followed
        // by "-3", with no zero padding.
        intent.putExtra("data",
                datePicker.getYear() + "-" + (datePicker.getMonth() + 1));
        activity.startActivity(intent);
    }
}
