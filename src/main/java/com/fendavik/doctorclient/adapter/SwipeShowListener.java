/*
 * Asks the adapter's SwipeListView to show the right-hand view of the row in holder; getView
 * attaches it to the row's drag image, which shows only in edit mode.
 */
package com.fendavik.doctorclient.adapter;

import android.view.View;

class SwipeShowListener implements View.OnClickListener {
	
	final SwipeAdapter owner;
	private final SwipeAdapter.ViewHolder holder;

	public SwipeShowListener(SwipeAdapter owner,SwipeAdapter.ViewHolder holder) {
		this.owner =owner;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		owner.swipeListView.showRightView(holder.itemLayout);
	}
	
}
