package com.fendavik.doctorclient.base2;

import android.os.Handler;
import android.os.Message;

class WorkCenterHandler extends Handler {
	final WorkCenterActivity activity;
	WorkCenterHandler(WorkCenterActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 83 is notifyWhat (0x53) in WorkCenterActivity. It redraws the list after the plans
		// change.
		case 83:
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
