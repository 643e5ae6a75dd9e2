package com.fendavik.doctorclient;

import android.view.View;

// 更多菜单点击事件监听器
class RefreshClickListener implements View.OnClickListener {
	final MainActivity activity;

	RefreshClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.showMoreMenu();// 显示更多菜单
	}
}
