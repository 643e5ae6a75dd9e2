/*
 * Closes the equipment month-picker dialog when its cancel view is clicked. No other activity
 * state is changed.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.view.View;

class EquipmentCancelListener implements View.OnClickListener {

	final EquipmentStatisticsActivity activity;
	private final AlertDialog dialog;

	EquipmentCancelListener(EquipmentStatisticsActivity equipmentStatisticsActivity, AlertDialog dialog) {
		this.activity = equipmentStatisticsActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
