/*
 * Saves the gallery's current image on click, unless sdCardMounted is false, in which case only a
 * toast is shown. The path is fixed when the listener is bound, while imageUrl is read at click
 * time; page changes rebind the listener, so both match.
 */
package com.fendavik.support;

import android.view.View;

import com.fendavik.support.util.ToastUtils;

class SaveButtonListener implements View.OnClickListener {
	final MaxImageActivityForPhotos photos;
	private final String savePath;

	SaveButtonListener(MaxImageActivityForPhotos activityForPhotos, String path) {
		photos = activityForPhotos;
		savePath = path;
	}

	@Override
	public void onClick(View v) {
		if (!photos.sdCardMounted) {
			ToastUtils.showToast(photos.getApplicationContext(), "\u8bf7\u68c0\u67e5SD\u5361\u662f\u5426\u6b63\u786e\u5b89\u88c5\u6216\u662f\u5426\u5b58\u5728");
		} else {
			photos.saveImage(photos.imageUrl, savePath);
		}
	}
}
