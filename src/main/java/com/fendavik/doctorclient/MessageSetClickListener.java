package com.fendavik.doctorclient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.message.MessageSetActivity;

// 消息设置点击事件监听器
class MessageSetClickListener implements View.OnClickListener {
	final PageChangeListener owner;

	MessageSetClickListener(PageChangeListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.owner.activity.getApplicationContext(),
				MessageSetActivity.class);
		this.owner.activity.startActivity(intent);
	}
}
