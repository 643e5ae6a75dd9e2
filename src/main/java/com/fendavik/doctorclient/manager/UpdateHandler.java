package com.fendavik.doctorclient.manager;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateManager updateManager;

	UpdateHandler(UpdateManager updateManager) {
		this.updateManager = updateManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				if (updateManager.progressBar != null) {
					updateManager.progressBar.setProgress(updateManager.progress);
					updateManager.progressText.setText(new StringBuilder(String.valueOf(updateManager.progress)).append("%").toString());
				}
				break;
			case 2:
				updateManager.popupWindow.dismiss();
				updateManager.installApk();
				break;
		}
	}
}
