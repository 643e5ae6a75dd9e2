/*
 * Keeps the save action in step with the pager. Selecting a page sets imageUrl from that entry's
 * url and rebinds the save button with a path built from it. Scroll callbacks are ignored.
 */
package com.fendavik.support;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	final MaxImageActivityForPhotos photos;

	PhotoPageChangeListener(MaxImageActivityForPhotos maxImageActivityForPhotos) {
		photos = maxImageActivityForPhotos;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		photos.imageUrl = photos.imageList.get(position).get("url");
		photos.setupSaveButton();
	}
}
