package com.fendavik.support;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final MaxImageActivity activity;

	CancelClickListener(MaxImageActivity maxImageActivity) {
		activity = maxImageActivity;
	}

	@Override
	public void onClick(View v) {
		// Result code 0 is RESULT_CANCELED.
		activity.setResult(0);
		activity.finish();
	}
}
