package com.fendavik.doctorclient;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.fendavik.doctorclient.patient.LeaveMessageActivity;

// 更多事件选择监听器
class LeaveMessagePopupClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final PopupWindow popupWindow;

	LeaveMessagePopupClickListener(MainActivity activity,
			PopupWindow popupWindow) {
		super();
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View view) {
		this.popupWindow.dismiss();
		Intent intent = new Intent(this.activity.getApplicationContext(),
				LeaveMessageActivity.class);
		this.activity.startActivity(intent);
	}
}
