/*
 * Loads an image URL into an ImageView through ImageLoader, skipping the load when the view's tag
 * already holds the same URL.
 */
package com.fendavik.doctorclient.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.support.util.ImageOptions;

public class ImageBinder {
	public static void displayImage(Context context, String imageUrl, ImageView imageView, int imageId) {
		try {
			Object oldUrl = imageView.getTag();
			// The tag records the last requested URL, so rebinding a recycled view to the URL it
			// already shows does nothing. This replaces any other tag set on the view.
			if (oldUrl == null || !oldUrl.equals(imageUrl)) {
				ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOptions.getOptions(imageId));
				imageView.setTag(imageUrl);
			}
		} catch (Exception e) {
			// DO NOTHING
		}
	}
}
