package com.fendavik.doctorclient;

import android.widget.PopupWindow;

import com.fendavik.doctorclient.manager.UpdateManager;

// 下载关闭事件监听器
class DownloadDismissListener implements PopupWindow.OnDismissListener {
	final DownloadClickListener owner;
	private final UpdateManager dialog;
	
	DownloadDismissListener(
			DownloadClickListener owner, UpdateManager dialog) {
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onDismiss() {
		this.dialog.cancel();
		if (owner.owner.activity.firstStart == false) {// 不是第一次启动
			owner.owner.activity.handler.sendEmptyMessage(InitActivity.MSG_GO_MAIN);
		}
	}
}
