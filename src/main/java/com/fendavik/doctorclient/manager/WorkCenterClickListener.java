package com.fendavik.doctorclient.manager;

import android.view.View;

class WorkCenterClickListener implements View.OnClickListener {
	final WorkCentersListener owner;

	WorkCenterClickListener(WorkCentersListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		
	}
}
