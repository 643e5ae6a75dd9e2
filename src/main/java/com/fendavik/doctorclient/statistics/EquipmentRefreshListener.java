/*
 * Click handler that asks the equipment statistics screen to open its month-picker dialog for
 * choosing another period.
 */
package com.fendavik.doctorclient.statistics;

import android.view.View;

class EquipmentRefreshListener implements View.OnClickListener {

	final EquipmentStatisticsActivity activity;
	
	EquipmentRefreshListener(EquipmentStatisticsActivity equipmentStatisticsActivity) {
		this.activity = equipmentStatisticsActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showMonthPicker();
	}
	
}
