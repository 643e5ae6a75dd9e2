/*
 * Forwards a click on a row's right-hand text to the adapter's row callback, along with the row
 * index. Nothing happens when no callback was given.
 */
package com.fendavik.doctorclient.adapter;

import android.view.View;

/**
 * 右侧按钮的点击监听
 */
class PositionClickListener implements View.OnClickListener {
	private final int position;
	final SwipeAdapter owner;

	public PositionClickListener(SwipeAdapter owner, int position) {
		this.owner =owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (owner.mListener != null) {
			owner.mListener.onRowClick(v, position);
		}
	}
}
