package com.fendavik.doctorclient;

import android.view.View;

import com.fendavik.doctorclient.manager.UpdateManager;

// 下载点击事件监听器
class DownloadClickListener implements View.OnClickListener {
	final VersionCheckListener owner;
	private final String downloadUrl;

	DownloadClickListener(VersionCheckListener owner, String downloadUrl) {
		super();
		this.owner = owner;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void onClick(View v) {
		UpdateManager manager = new UpdateManager(
				this.owner.activity, this.downloadUrl);
		manager.show(null);

		// 设置对话框关闭响应
		if (manager.getPopupWindow() != null) {
			manager.getPopupWindow().setOnDismissListener(
					new DownloadDismissListener(this, manager));
		}
	}
}
