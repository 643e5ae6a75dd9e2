/*
 * Message handler for WorkCenterActivity. It redraws the plan list when it receives the activity's
 * notifyWhat code and ignores all other codes.
 */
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
		// It redraws the list after the plans change.
		case WorkCenterActivity.notifyWhat:
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// The base Handler implementation still runs after the switch.
		super.handleMessage(msg);
	}
}
