/*
 * Opens the date dialog for one row. It first stores the row's index in selectPosition, which the
 * confirm button later uses to find the plan to update.
 */
package com.fendavik.doctorclient.adapter;

import android.view.View;

class DateClickListener implements View.OnClickListener {
	private final int position;
	final SwipeAdapter owner;
	public DateClickListener(SwipeAdapter owner , int position) {
		this.owner =owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.selectPosition = position;
		owner.alertDateSelection(owner.mContext, owner.plans.get(owner.selectPosition)
				.getPlanStudyDate());
	}
}
