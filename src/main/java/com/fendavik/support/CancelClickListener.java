/*
 * Handles a click by reporting RESULT_CANCELED to the caller and closing the image activity, so no
 * image uri is returned.
 */
package com.fendavik.support;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final MaxImageActivity activity;

	CancelClickListener(MaxImageActivity maxImageActivity) {
		activity = maxImageActivity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
