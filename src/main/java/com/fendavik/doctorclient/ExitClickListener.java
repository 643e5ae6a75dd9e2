package com.fendavik.doctorclient;

import android.view.View;

// 退出点击事件监听器
class ExitClickListener implements View.OnClickListener {
	final VersionCheckListener owner;

	ExitClickListener(VersionCheckListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.activity.finish();
	}
}
