package com.fendavik.doctorclient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.account.LoginActivity;
import com.fendavik.doctorclient.manager.AccountManager;

// 开始点击事件监听器
class StartClickListener implements View.OnClickListener {
	final InitActivity.GuidePagerAdapter adapter;

	StartClickListener(InitActivity.GuidePagerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		this.adapter.initActivity.prefs.edit()
				.putBoolean(InitActivity.firstStartKey, false).commit();

		if (!this.adapter.initActivity.updateChecking
				&& AccountManager.getInstance().hasValidSession(
						this.adapter.initActivity.getApplicationContext()))
			this.adapter.initActivity.handler
					.sendEmptyMessage(InitActivity.MSG_GO_MAIN);
		else {
			Intent intent = new Intent(this.adapter.initActivity
					.getApplicationContext(), LoginActivity.class);
			this.adapter.initActivity.startActivity(intent);
			this.adapter.initActivity.finish();
		}
	}
}
