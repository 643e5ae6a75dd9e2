/*
 * Closes the gallery when any photo is tapped, reaching the activity through the page adapter's
 * photos reference.
 */
package com.fendavik.support;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
	final MaxImageActivityForPhotos.PhotoPagerAdapter adapter;

	PhotoTapListener(MaxImageActivityForPhotos.PhotoPagerAdapter photoPagerAdapter) {
		adapter = photoPagerAdapter;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		adapter.photos.finish();
	}
}
