package com.fendavik.doctorclient.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.base2.WorkCenterActivity;

class WorkCenterClickListener implements View.OnClickListener {
	final WorkCentersListener owner;

	WorkCenterClickListener(WorkCentersListener owner) {
		this.owner = owner;
	}

	/**
	 * A row of today's plans popup was tapped (the popup is already closed): opens the work
	 * tasks from the activity the popup was shown on.
	 */
	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		context.startActivity(new Intent(context, WorkCenterActivity.class));
	}
}
