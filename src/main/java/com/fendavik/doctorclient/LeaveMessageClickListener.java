package com.fendavik.doctorclient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.patient.LeaveMessageActivity;

// 点击留言事件监听器
class LeaveMessageClickListener implements View.OnClickListener {
	final MainActivity activity;

	LeaveMessageClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity.getApplicationContext(),
				LeaveMessageActivity.class);
		this.activity.startActivity(intent);
	}
}
