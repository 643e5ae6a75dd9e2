/*
 * Closes the dialog it was built with when its view is clicked. It touches no other state.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.view.View;

class CureCancelListener implements View.OnClickListener {

	final CureStatisticsActivity activity;
	private final AlertDialog dialog;

	CureCancelListener(CureStatisticsActivity cureStatisticsActivity, AlertDialog dialog) {
		this.activity = cureStatisticsActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
