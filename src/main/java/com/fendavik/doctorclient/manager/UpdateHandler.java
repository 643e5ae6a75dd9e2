/*
 * Receives DownloadTask's messages on the thread whose Looper it was created with and applies them
 * to UpdateManager's views: 1 refreshes the bar and percent text, 2 closes the popup and installs
 * the APK, and 3 shows a failure toast and closes the popup.
 */
package com.fendavik.doctorclient.manager;

import android.os.Handler;
import android.os.Message;

import com.fendavik.support.util.ToastUtils;

class UpdateHandler extends Handler {
	final UpdateManager updateManager;

	UpdateHandler(UpdateManager updateManager) {
		this.updateManager = updateManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// The bar stays null until show has inflated the popup.
				if (updateManager.progressBar != null) {
					updateManager.progressBar.setProgress(updateManager.progress);
					updateManager.progressText.setText(new StringBuilder(String.valueOf(updateManager.progress)).append("%").toString());
				}
				break;
			case 2:
				updateManager.popupWindow.dismiss();
				updateManager.installApk();
				break;
			case 3:
				// download failed: tell the user, then close the popup as a cancel would
				ToastUtils.showToast(updateManager.progressText.getContext().getApplicationContext(), "下载失败，请重试");
				updateManager.popupWindow.dismiss();
				break;
		}
	}
}
