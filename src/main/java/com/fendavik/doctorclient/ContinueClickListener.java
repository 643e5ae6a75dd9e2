package com.fendavik.doctorclient;

import android.view.View;

// 继续点击事件监听器
class ContinueClickListener implements View.OnClickListener {
	final VersionCheckListener owner;

	ContinueClickListener(VersionCheckListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (owner.activity.firstStart == false) {// 不是第一次启动
			owner.activity.handler
					.sendEmptyMessage(InitActivity.MSG_GO_MAIN);
		}
	}
}
