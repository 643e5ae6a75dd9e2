package com.fendavik.doctorclient;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fendavik.doctorclient.manager.AccountManager;

// 翻页响应事件监听器
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	PageChangeListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		View view = this.activity.bottomBar.getChildAt(position);// 底部导航对应位置组件
		TextView tip = this.activity.getTextView(view);
		tip.setEnabled(false);
		((TextView) this.activity.bottomBar.findViewById(this.activity.firstTabId)).setEnabled(true);
		this.activity.firstTabId = tip.getId();
		this.activity.setTitle(position);
		
		if (position == 0)
		{
			long currentTime = System.currentTimeMillis();
			if (currentTime - this.activity.pendingTime < 180000L)//短时间内不重复刷新
			{
				this.activity.updateLeaveMessageEntry();
			}
			else
			{
				this.activity.requestUnreadCount();//请求未读数
				this.activity.pendingTime = currentTime;
			}
			
			if (AccountManager.getInstance().hasPermission(
					this.activity.getApplicationContext(), 1035))
				this.activity.bubbleView.setVisibility(View.VISIBLE);
			else
				this.activity.bubbleView.setVisibility(View.GONE);
		}
		else if (position == 1)
		{
			this.activity.btnRight.setText("");
			if (this.activity.doctorInfo.hasPermission(2003))
			{
				this.activity.btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_set, 0, 0, 0);
				this.activity.btnRight.setOnClickListener(new MessageSetClickListener(this));
				this.activity.btnRight.setVisibility(View.VISIBLE);
			}
			else
			{
				this.activity.btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				this.activity.btnRight.setVisibility(View.GONE);
			}
			this.activity.bubbleView.setVisibility(View.GONE);
		}
		else
		{
			this.activity.btnRight.setText("");
			this.activity.btnRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			this.activity.btnRight.setVisibility(View.GONE);
			this.activity.bubbleView.setVisibility(View.GONE);
			this.activity.fragments.get(position).refresh(null);
		}
	}
}
