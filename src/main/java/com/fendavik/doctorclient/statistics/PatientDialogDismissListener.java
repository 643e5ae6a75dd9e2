/*
 * Click handler for a PatientStatisticsActivity dialog: tapping the bound view dismisses the
 * AlertDialog passed to the constructor and does nothing else.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.view.View;

class PatientDialogDismissListener implements View.OnClickListener {
    final PatientStatisticsActivity activity;
    private final AlertDialog dialog;

    PatientDialogDismissListener(PatientStatisticsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
