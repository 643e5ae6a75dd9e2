package com.fendavik.doctorclient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.account.LoginActivity;
import com.fendavik.doctorclient.manager.AccountManager;

// 开始点击事件监听器
class StartClickListener implements View.OnClickListener {
	final InitActivity.GuidePagerAdapter activity;

	StartClickListener(InitActivity.GuidePagerAdapter adapter) {
		super();
		this.activity = adapter;
	}

	@Override
	public void onClick(View view) {
		this.activity.initActivity.prefs.edit()
				.putBoolean(InitActivity.firstStartKey, false).commit();

		if (!this.activity.initActivity.updateChecking
				&& AccountManager.getInstance().hasValidSession(
						this.activity.initActivity.getApplicationContext()))
			this.activity.initActivity.handler
					.sendEmptyMessage(InitActivity.MSG_GO_MAIN);
		else {
			Intent intent = new Intent(this.activity.initActivity
					.getApplicationContext(), LoginActivity.class);
			this.activity.initActivity.startActivity(intent);
			this.activity.initActivity.finish();
		}
	}
}
