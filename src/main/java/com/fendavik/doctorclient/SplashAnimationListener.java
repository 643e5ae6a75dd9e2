package com.fendavik.doctorclient;

import android.view.animation.Animation;

// 启动页动画事件监听器
class SplashAnimationListener implements Animation.AnimationListener {
	final InitActivity activity;

	SplashAnimationListener(InitActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The splash has faded in: a first start shows the guide (101); otherwise the app goes on
	 * (102) unless an update dialog took over.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (this.activity.firstStart) {
			this.activity.handler.sendEmptyMessage(InitActivity.MSG_SHOW_GUIDE);
		} else if (!this.activity.launched) {
			this.activity.handler.sendEmptyMessage(InitActivity.MSG_GO_MAIN);
		}
	}
}
