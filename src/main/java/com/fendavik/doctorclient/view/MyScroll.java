/*
 * ScrollView that only takes over a touch gesture when it is mainly vertical, leaving horizontal
 * swipes to its children.
 */
package com.fendavik.doctorclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只在纵向滑动时拦截触摸事件的ScrollView
 * 
 *
 */
public class MyScroll extends ScrollView {
	private GestureDetector gestureDetector = new GestureDetector(
			new ScrollGestureListener());

	public MyScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFadingEdgeLength(0);
	}

	public MyScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both must agree: the detector only sees events the ScrollView would already intercept,
		// and it says yes only for a scroll whose vertical distance is at least the horizontal
		// one. For example, dx 10 and dy 4 stays with the child.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	class ScrollGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}


}
