/*
 * Click handler that asks the patient statistics screen to open its month-picker dialog so a
 * different month can be viewed.
 */
package com.fendavik.doctorclient.statistics;

import android.view.View;

class PatientRefreshListener implements View.OnClickListener {

	final PatientStatisticsActivity activity;
	
	PatientRefreshListener(PatientStatisticsActivity patientStatisticsActivity) {
		this.activity = patientStatisticsActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showMonthPicker();
	}
	
}
