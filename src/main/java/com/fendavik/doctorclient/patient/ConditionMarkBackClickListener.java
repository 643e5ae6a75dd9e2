/*
 * Back button handler that finishes ConditionMarkActivity without setting a result, closing the
 * screen.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class ConditionMarkBackClickListener implements View.OnClickListener {
	final ConditionMarkActivity activity;
	ConditionMarkBackClickListener(ConditionMarkActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
