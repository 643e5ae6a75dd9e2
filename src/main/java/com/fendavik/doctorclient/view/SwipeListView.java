/*
 * A ListView whose row views can be scrolled sideways to show a strip rightViewWidth pixels wide,
 * 400 by default. showRightView and hideRightView each post to a new SwipeHandler, which scrolls
 * the given row in steps every 10 ms. onInterceptTouchEvent remembers which row the last press
 * hit. On release or cancel, it closes an open strip when another row was pressed or the touch
 * ended left of the strip.
 */
package com.fendavik.doctorclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private final int flingThreshold = 100;
	private final int touchSlop = 10;
	private float downX, downY;

	private View currentView, previousView;
	private boolean rightViewShown;
	private int rightViewWidth = 400;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;

			// pointToPosition gives an adapter position, or -1 when no row is under the point.
			// Subtracting the first visible position turns it into a child index. previousView
			// keeps the row of the press before this one, for the release check.
			int pos = this.pointToPosition((int) downX, (int) downY);
			if (pos >= 0) {
				View currentItemView = this.getChildAt(pos
						- this.getFirstVisiblePosition());
				previousView = currentView;
				currentView = currentItemView;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = x - downX;
			float offsetY = y - downY;

			// 横纵方向都移动超过5像素时拦截事件
			if (Math.abs(offsetX) >= 5.0F && Math.abs(offsetY) >= 5.0F) {
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (rightViewShown && 
					(previousView!=currentView || isInRightArea(x))) {
				System.out.println("1---> hiddenRight");
				hideRightView(previousView);
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	private boolean isInRightArea(float x) {
		return x < this.getWidth() - rightViewWidth;
	}

	public void showRightView(View view) {
		// Each call uses a new handler, so every animation has its own state, bound to the calling
		// thread's Looper. rightViewShown turns true at once, before the scroll ends.
		Message msg = new SwipeHandler().obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();
		msg.arg2 = rightViewWidth;
		msg.sendToTarget();
		rightViewShown = true;
	}

	public void hideRightView(View view) {
		// Nothing happens until some row has been touched, or when no row is given.
		if (currentView != null && view != null) {
			Message msg = new SwipeHandler().obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();
			rightViewShown = false;
		}
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void setRightViewWidth(int rightViewWidth) {
		this.rightViewWidth = rightViewWidth;
	}

	public void setHeaderViewCanSwipe(boolean canSwipe) {
	}

	public void setFooterViewCanSwipe(boolean canSwipe) {
	}

	@SuppressLint("HandlerLeak")
	class SwipeHandler extends Handler {
		int stepSize = 0;
		View targetView;
		int startX, targetX;
		private boolean animating = false;

		private void reset(){
			animating = false;
			stepSize = 0;
		}
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			boolean finished = false;
			if (stepSize == 0) {

				if (animating) {
					return;
				}

				animating = true;
				targetView = (View) msg.obj;
				int dur = 100;

				startX = msg.arg1;
				targetX = msg.arg2;
				// 动画每步的像素量
				stepSize = (int) ((targetX - startX) * 10 * 1.0 / dur);
				if (stepSize < 0 && stepSize > -1) {
					stepSize = -1;
				} else if (stepSize > 0 && stepSize < 1) {
					stepSize = 1;
				}

				// A gap under 10 px gives a step of 0 in integer maths, which would never finish,
				// so the row jumps straight to the target.
				if (Math.abs(targetX - startX) < 10) {
					targetView.scrollTo(targetX, 0);
					reset();
					return;
				}
			}

			startX += stepSize;
			finished = ((stepSize > 0 && startX > targetX) || (stepSize < 0 && startX < targetX));

			if (finished) {
				startX = targetX;
			}

			targetView.scrollTo(startX, 0);
			SwipeListView.this.invalidate();

			if (!finished) {
				// Follow-up messages carry no view. A non-zero stepSize makes them skip the setup
				// and reuse targetView and startX.
				sendEmptyMessageDelayed(0, 10);
			} else {
				reset();
			}
		}

	};
}
