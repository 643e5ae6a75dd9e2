/*
 * Handles the update popup's cancel button: it sets the manager's cancelled flag, which ends
 * DownloadTask's read loop, dismisses the popup and then notifies the optional callback.
 */
package com.fendavik.doctorclient.manager;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final UpdateManager updateManager;
	private final UpdateManager.CancelCallback callback;

	CancelClickListener(UpdateManager updateManager,
			UpdateManager.CancelCallback callback) {
		this.updateManager = updateManager;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		updateManager.cancelled = true;
		updateManager.popupWindow.dismiss();
		if (callback != null) {
			callback.onCancel();
		}
	}
}
