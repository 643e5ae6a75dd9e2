/*
 * Touch listener whose down, move and up cases do nothing. Because it returns false, the view
 * still handles every touch as usual.
 */
package com.fendavik.doctorclient.statistics;

import android.view.MotionEvent;
import android.view.View;

class EquipmentTouchListener implements View.OnTouchListener {

	final EquipmentStatisticsActivity activity;

	EquipmentTouchListener(EquipmentStatisticsActivity equipmentStatisticsActivity) {
		this.activity = equipmentStatisticsActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}
	
}
