package com.fendavik.doctorclient;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.fendavik.doctorclient.patient.RecentContactsActivity;

// 最近联系人点击事件监听器
class RecentContactsPopupClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final PopupWindow popupWindow;

	RecentContactsPopupClickListener(MainActivity activity,
			PopupWindow popupWindow) {
		super();
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View view) {
		this.popupWindow.dismiss();
		Intent intent = new Intent(this.activity.getApplicationContext(),
				RecentContactsActivity.class);
		this.activity.startActivity(intent);
	}
}
