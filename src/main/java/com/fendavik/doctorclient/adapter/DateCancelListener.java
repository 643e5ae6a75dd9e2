/*
 * Closes the adapter's open date dialog without changing the plan list or the chosen day.
 */
package com.fendavik.doctorclient.adapter;

import android.view.View;

class DateCancelListener implements View.OnClickListener {

	final SwipeAdapter owner;

	public DateCancelListener(SwipeAdapter owner) {
		this.owner =owner;
	}

	@Override
	public void onClick(View v) {
		owner.dateDialog.dismiss();
	}
}
