/*
 * Click handler for a PhysicistTastActivity dialog: tapping the bound view dismisses the
 * AlertDialog given at construction.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.view.View;

class TaskDialogDismissListener implements View.OnClickListener {
    final PhysicistTastActivity activity;
    private final AlertDialog dialog;

    TaskDialogDismissListener(PhysicistTastActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
