/*
 * Main-thread Handler for the score screen. Message 1 re-enables loading, redraws the list, ends
 * both the refresh and load-more states, and shows arg1 as the score count.
 */
package com.fendavik.doctorclient.base2;

import android.os.Handler;
import android.os.Message;

class ScoreHandler extends Handler {

	final ScoreActivity activity;
	ScoreHandler(ScoreActivity activity) {
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.canLoad = true;
				//刷新数据
				activity.adapter.notifyDataSetChanged();
				activity.listView.refreshComplete();
				activity.listView.getMoreComplete();
				activity.scoreCountText.setText(msg.arg1 + "");
				break;
		}
		super.handleMessage(msg);
	}
}
