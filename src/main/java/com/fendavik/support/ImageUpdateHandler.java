/*
 * Shows the image when a message arrives, whatever its code. It hides the hint, loads the URL
 * given at construction into photoView with the default options, and hands the activity a new zoom
 * attacher for that view.
 */
package com.fendavik.support;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.support.util.ImageOptions;

import uk.co.senab.photoview.PhotoViewAttacher;

class ImageUpdateHandler extends Handler {
	final MaxImageActivity activity;
	private final String imageUrl;

	ImageUpdateHandler(MaxImageActivity maxImageActivity, String imgUrl) {
		activity = maxImageActivity;
		imageUrl = imgUrl;
	}

	@Override
	public void handleMessage(Message msg) {
		// Nothing happens while either view is null.
		if (activity.hintText != null && activity.photoView != null) {
			activity.hintText.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(imageUrl, activity.photoView, ImageOptions.getDefaultOptions());
			activity.setPhotoAttacher(new PhotoViewAttacher(activity.photoView));
		}
	}
}
