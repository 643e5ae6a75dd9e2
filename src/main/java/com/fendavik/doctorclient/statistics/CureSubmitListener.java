/*
 * Confirms the month picker for the cure screen. It closes the dialog and either reloads the
 * current screen or starts a new one for the chosen year and month.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

class CureSubmitListener implements View.OnClickListener {

	final CureStatisticsActivity activity;
	private final DatePicker picker;
	private final AlertDialog dialog;

	CureSubmitListener(CureStatisticsActivity cureStatisticsActivity, AlertDialog dialog, DatePicker datePicker) {
		this.activity = cureStatisticsActivity;
		this.dialog = dialog;
		this.picker = datePicker;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// A screen opened with a data extra is already a month view and reloads in place. The
		// default screen launches a new CureStatisticsActivity instead. For example, year Y with
		// month index 0 gives "Y-1", with no zero padding.
		if (activity.getIntent().hasExtra("data")) {
			activity.loadData(picker.getYear() + "-" + (picker.getMonth() + 1));
		} else {
			Intent intent = new Intent(activity.getApplicationContext(), CureStatisticsActivity.class);
			intent.putExtra("data", picker.getYear() + "-" + (picker.getMonth() + 1));
			activity.startActivity(intent);
		}
	}
	
}
