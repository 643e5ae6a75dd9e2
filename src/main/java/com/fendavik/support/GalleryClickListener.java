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
		// 101 is the request code for this pick. It must differ from the camera's 102.
		ImageOptions.pickFromGallery(activity, 101);
	}
}
