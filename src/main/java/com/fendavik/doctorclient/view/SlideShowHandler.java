/*
 * Sets the owner's pager to owner.currentIndex on the thread whose Looper this handler was built
 * on. AutoScrollTask posts it empty messages from the timer thread.
 */
package com.fendavik.doctorclient.view;

import android.os.Handler;
import android.os.Message;

class SlideShowHandler extends Handler {

	final SlideShowView owner;

	SlideShowHandler(SlideShowView owner) {
		this.owner = owner;
	}

	/**
	 * 该方法在发送一条Message之后调用
	 * 作用是将该消息发送给手机的主线程设置ViewPager的当前页
	 * 相当于自动更新功能
	 * @param msg
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.viewPager.setCurrentItem(owner.currentIndex);
	}
}
