package com.fendavik.doctorclient;

import android.widget.PopupWindow;

import com.fendavik.doctorclient.manager.UpdateManager;

// 强制下载关闭事件监听器
class ForceDismissListener implements PopupWindow.OnDismissListener {
	final ForceDownloadClickListener owner;
	private final UpdateManager dialog;

	ForceDismissListener(ForceDownloadClickListener owner,
			UpdateManager dialog) {
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onDismiss() {
		this.dialog.cancel();
		this.owner.owner.activity.finish();
	}
}
