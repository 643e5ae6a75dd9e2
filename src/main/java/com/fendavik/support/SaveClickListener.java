/*
 * On click, starts downloading a fixed image URL to a fixed file path through
 * MaxImageActivity.downloadImage. When the activity's sdCardMounted flag is false at click time,
 * only a toast is shown.
 */
package com.fendavik.support;

import android.view.View;

import com.fendavik.support.util.ToastUtils;

class SaveClickListener implements View.OnClickListener {
	final MaxImageActivity activity;
	private final String imageUrl;
	private final String filePath;

	SaveClickListener(MaxImageActivity maxImageActivity, String imgUrl, String fileAdd) {
		activity = maxImageActivity;
		imageUrl = imgUrl;
		filePath = fileAdd;
	}

	@Override
	public void onClick(View v) {
		if (!activity.sdCardMounted) {
			ToastUtils.showToast(activity.getApplicationContext(), "\u8bf7\u68c0\u67e5SD\u5361\u662f\u5426\u6b63\u786e\u5b89\u88c5\u6216\u662f\u5426\u5b58\u5728");
		} else {
			activity.downloadImage(imageUrl, filePath);
		}
	}
}
