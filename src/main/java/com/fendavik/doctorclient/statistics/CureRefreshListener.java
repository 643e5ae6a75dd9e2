/*
 * Click handler that asks the cure statistics screen to open its month-picker dialog so another
 * month can be chosen.
 */
package com.fendavik.doctorclient.statistics;

import android.view.View;

class CureRefreshListener implements View.OnClickListener {

	final CureStatisticsActivity activity;
	
	CureRefreshListener(CureStatisticsActivity cureStatisticsActivity) {
		this.activity = cureStatisticsActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showMonthPicker();
	}
	
}
