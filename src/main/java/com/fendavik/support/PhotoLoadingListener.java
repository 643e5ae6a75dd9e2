/*
 * Hides one gallery page's hint text once that page's image load ends, whether it completed,
 * failed or was cancelled; the start callback changes nothing. Each page gets its own listener
 * bound to its own hint view, so pages that load at the same time do not affect each other's
 * hints.
 */
package com.fendavik.support;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PhotoLoadingListener implements ImageLoadingListener {
	final MaxImageActivityForPhotos.PhotoPagerAdapter adapter;
	private final TextView textView;

	PhotoLoadingListener(MaxImageActivityForPhotos.PhotoPagerAdapter photoPagerAdapter, TextView hintText) {
		adapter = photoPagerAdapter;
		textView = hintText;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

		textView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		textView.setVisibility(View.GONE);

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		textView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}
}
