/*
 * On click, calls ImageOptions.pickFromGallery with the activity and its REQUEST_PICK code; unlike
 * the camera listener, it stores nothing on the activity.
 */
package com.fendavik.support;

import android.view.View;

import com.fendavik.support.util.ImageOptions;

class GalleryClickListener implements View.OnClickListener {
	final ConversationActivity activity;

	GalleryClickListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ImageOptions.pickFromGallery(activity, activity.REQUEST_PICK);
	}
}
