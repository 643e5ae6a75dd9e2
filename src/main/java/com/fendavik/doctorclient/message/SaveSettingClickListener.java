/*
 * Save button: sends the save request, then closes the settings screen without waiting for the
 * reply.
 */
package com.fendavik.doctorclient.message;

import android.view.View;

class SaveSettingClickListener implements View.OnClickListener {
	final MessageSetActivity activity;

	SaveSettingClickListener(MessageSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveSettings();
		activity.finish();
	}

}
