package com.fendavik.doctorclient;

import android.view.View;

// 页签点击事件监听器
class TabClickListener implements View.OnClickListener {
	final MainActivity activity;

	TabClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int currentTab = 0;
		switch (this.activity.getTextView(v).getId()) {// 按钮索引
		case R.id.message:
			currentTab = 1;
			break;
		case R.id.information:
			currentTab = 2;
			break;
		case R.id.center:
			currentTab = 3;
			break;
		default:
			break;
		}
		this.activity.viewPager.setCurrentItem(currentTab);// 切换页面
	}
}
