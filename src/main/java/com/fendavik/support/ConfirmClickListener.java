/*
 * Returns the activity's current imageUri to the caller with RESULT_OK and closes the activity,
 * unless hintText is still visible, which marks an image load still in progress.
 */
package com.fendavik.support;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fendavik.support.util.ToastUtils;

class ConfirmClickListener implements View.OnClickListener {
	final MaxImageActivity activity;

	ConfirmClickListener(MaxImageActivity maxImageActivity) {
		activity = maxImageActivity;
	}

	@Override
	public void onClick(View v) {
		// A visible hint blocks confirming: only a toast is shown and the activity stays open.
		if (activity.hintText.getVisibility() == View.VISIBLE) {
			ToastUtils.showToast(activity.getApplicationContext(), "\u56fe\u7247\u6b63\u5728\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e");
			return;
		}
		Intent intent = new Intent();
		intent.setData(activity.imageUri);
		// The current image uri is returned as the intent data.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.photoView.setImageDrawable(null);
		activity.finish();
	}
}
