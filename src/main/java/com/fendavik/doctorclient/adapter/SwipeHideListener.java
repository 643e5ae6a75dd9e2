/*
 * Asks the adapter's SwipeListView to hide the right-hand view of the row in holder; getView
 * attaches it to the row's cancel text.
 */
package com.fendavik.doctorclient.adapter;

import android.view.View;

class SwipeHideListener implements View.OnClickListener {
	private final SwipeAdapter.ViewHolder holder;
	final SwipeAdapter owner;

	public SwipeHideListener(SwipeAdapter owner, SwipeAdapter.ViewHolder holder) {
		this.owner =owner;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		owner.swipeListView.hideRightView(holder.itemLayout);
	}
}
