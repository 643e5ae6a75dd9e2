/*
 * Hides the loading hint of MaxImageActivity when an image load ends by completing, failing or
 * being cancelled, and does nothing when a load starts. ConfirmClickListener refuses to confirm
 * while hintText is visible, so these callbacks are what allow confirming.
 */
package com.fendavik.support;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadProgressListener implements ImageLoadingListener {
	final MaxImageActivity activity;

	ImageLoadProgressListener(MaxImageActivity maxImageActivity) {
		activity = maxImageActivity;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

		activity.hintText.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.hintText.setVisibility(View.GONE);

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.hintText.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}
}
