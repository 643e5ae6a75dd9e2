/*
 * Circular progress view. onDraw sizes everything from half the view width and writes the
 * percentage in white at the centre. It then draws a full ring in firstColor and overlays an arc
 * in secondColor proportional to progress over max. The synchronized setter clamps and stores the
 * value, then calls postInvalidate so a redraw is scheduled.
 */
package com.fendavik.doctorclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.Styleables;

/**
 * 环形进度条
 *
 */
@SuppressLint("ResourceAsColor")
public class RoundProgressBar extends View {
	
    /**
     * 画笔对象
     */
    private Paint paint;
    /**
     * 第一圈的颜色
     */
    private int firstColor;

    /**
     * 第二圈的颜色
     */
    private int secondColor;
    
    /**
     * 设置进度，此为进度条最大进度值
     */
    private int max = 100;

    /**
     * 设置进度的值
     */
    private int progress = 60;
    
    public RoundProgressBar(Context context) {
    	super(context);
    	paint = new Paint();
    	firstColor = Color.parseColor("#3BA2DB");
    	secondColor = Color.parseColor("#43F2E8");
    }
    
    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();

        // 自定义属性
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				Styleables.Styleable.RoundProgressBar);

		// Styleable indices 0 and 1 give the two ring colours, falling back to the same colours
		// the one-argument constructor uses.
		firstColor = mTypedArray.getColor(0, Color.parseColor("#3BA2DB"));
		secondColor = mTypedArray.getColor(1, Color.parseColor("#43F2E8"));
		mTypedArray.recycle();
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int ringWidth = centre / 3; // 圆环的宽度
        // The radius reaches the middle of the stroke, so the ring's outer edge lies at the centre
        // distance. Width 300 gives centre 150, ring 50, radius 125, a stroke spanning 100 to 150
        // from the centre, and font size 70.
        int radius = centre - ringWidth / 2; // 圆环的半径
        int fontSize = (centre - ringWidth) * 7 / 10; // 中间进度百分比的字体大小
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize);
        paint.setTypeface(Typeface.DEFAULT); // 设置字体       
    	String percent = progress+"%";
    	float textWidth = paint.measureText(progress+"%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
    	paint.setColor(getResources().getColor(R.color.white));
    	// The baseline sits (fontSize - 10) / 2 below the centre, which is 30 px for font size 70.
    	// Only the width is used, so in a view taller than it is wide the ring sits at the top.
    	canvas.drawText(percent, centre - textWidth / 2, (fontSize-10)/2+centre, paint);
        paint.setColor(firstColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        
        paint.setColor(secondColor);
        paint.setStyle(Paint.Style.STROKE);
        // The sweep is progress * 360 / max in integer math, clockwise from -90 (the top); the
        // default 60 of 100 gives 216 degrees.
        paint.setStrokeWidth(ringWidth);
        // 圆弧
        canvas.drawArc(new RectF(centre - radius, centre - radius, centre
        				+ radius, centre + radius), -90, progress * 360 / max, false,
        		paint); // 根据进度画圆弧
    }
    
    public synchronized int getMax() {
        return max;
    }
    
    /**
     *
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     *
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so 150 becomes 100; negatives throw before anything
        // changes.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
