/*
 * GridView that always measures itself as tall as its rows need, discarding the height limit its
 * parent passes in.
 */
package com.fendavik.doctorclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MGridView extends GridView{
	
	public MGridView(Context context) {
		super(context);
	}

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// 以最大的 AT_MOST 高度测量，使所有行都完整显示
		int expendSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE shifted right by two still fits in the size bits of a MeasureSpec, so
		// the AT_MOST mode bits stay intact.
		super.onMeasure(widthMeasureSpec, expendSpec);
	}
	
}
