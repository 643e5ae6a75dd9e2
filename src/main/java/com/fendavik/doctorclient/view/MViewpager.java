/*
 * Lets a flag stop all swiping: with noScroll set, both touch hooks return false, and the flag can
 * change at any time, taking effect from the next touch event.
 */
package com.fendavik.doctorclient.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (setNoScroll(true)); pages then change only through
 * setCurrentItem.
 */
public class MViewpager extends ViewPager {

	private boolean noScroll = false;

	public MViewpager(Context context) {
		super(context);
	}

	public MViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here also leaves touches to the page's own children.
		if (noScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
