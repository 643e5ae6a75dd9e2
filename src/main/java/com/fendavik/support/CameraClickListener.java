/*
 * On click, calls ImageOptions.takePhoto with the activity and its REQUEST_CAPTURE code, and
 * stores the returned Uri in activity.pickedUri, where SendImageRunnable reads it.
 */
package com.fendavik.support;

import android.view.View;

import com.fendavik.support.util.ImageOptions;

class CameraClickListener implements View.OnClickListener {
	final ConversationActivity activity;

	CameraClickListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.pickedUri = ImageOptions.takePhoto(activity, activity.REQUEST_CAPTURE);
	}
}
