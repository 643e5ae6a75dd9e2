/*
 * Closes the held activity on any click, so the view it is attached to acts as a back button.
 */
package com.fendavik.doctorclient.base;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
