package com.fendavik.doctorclient;

import android.view.View;

import com.fendavik.doctorclient.manager.UpdateManager;

// 强制下载点击事件监听器
class ForceDownloadClickListener implements View.OnClickListener {
	final VersionCheckListener owner;
	private final String downloadUrl;

	ForceDownloadClickListener(VersionCheckListener owner,
			String downloadUrl) {
		super();
		this.owner = owner;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void onClick(View view) {
		UpdateManager manager = new UpdateManager(this.owner.activity,
				this.downloadUrl);
		manager.show(null);
		if (manager.getPopupWindow() != null) {
			manager.getPopupWindow().setOnDismissListener(
					new ForceDismissListener(this, manager));
		}
	}
}
