/*
 * Confirm handler for the patient statistics month picker: it dismisses the dialog, then applies
 * the chosen "year-month" string to the statistics screen.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

/**
 * 年月确认
 *
 */
class YearMonthConfirmListener implements View.OnClickListener {
    final PatientStatisticsActivity activity;
    private final AlertDialog dialog;
    private final DatePicker datePicker;

    YearMonthConfirmListener(PatientStatisticsActivity activity, AlertDialog dialog,
            DatePicker datePicker) {
        this.activity = activity;
        this.dialog = dialog;
        this.datePicker = datePicker;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent;
        // An activity that was itself opened with a "data" extra reloads in place through
        // loadData; one without it starts a new PatientStatisticsActivity that carries the month
        // as that extra.
        if (activity.getIntent().hasExtra("data")) {
            activity.loadData(datePicker.getYear() + "-" + (datePicker.getMonth() + 1));
        } else {
            intent = new Intent(activity.getApplicationContext(), PatientStatisticsActivity.class);
            intent.putExtra("data",
                    datePicker.getYear() + "-" + (datePicker.getMonth() + 1));
            activity.startActivity(intent);
        }
    }
}
