// Stand-in for MPAndroidChart (com.github.mikephil.charting, no registry serves it): BarChart, a plain View that draws grouped bars.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Draws the sets of a {@link BarData} as bars grouped by x index, with a legend of the set labels
 * on top, the x labels below, a value scale on the left and the description in the bottom right
 * corner. When enabled, a pinch zooms the x axis and a double tap zooms in by 1.4 at the tap;
 * a zoomed chart is moved sideways by dragging. {@link #animateY} grows the bars from zero.
 */
public class BarChart extends View {
    private static final int GRID_BACKGROUND = Color.rgb(240, 240, 240);
    private static final int SHADOW_COLOR = Color.rgb(215, 215, 215);
    private static final int LINE_COLOR = Color.rgb(190, 190, 190);
    /** The value scale has at most this many steps. */
    private static final int Y_STEPS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final RectF plot = new RectF();

    private BarData data;
    private String description = "Description";
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    /** Fraction of each bar's height drawn, animated by animateY. */
    private float phaseY = 1f;
    private float scaleX = 1f;
    private float offsetX;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapToZoom) {
                    zoom(1.4f, e.getX());
                }
                return doubleTapToZoom;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleX <= 1f) {
                    return false;
                }
                offsetX -= distanceX;
                clampOffset();
                invalidate();
                return true;
            }
        });
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** The text drawn in the bottom right corner; empty draws none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Whether a pinch zooms the x axis. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** Whether a grey bar of full height is drawn behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    /** Whether the plot area is filled light grey. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Grows the bars from zero to their values over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void zoom(float factor, float focusX) {
        float newScale = Math.max(1f, Math.min(scaleX * factor, 20f));
        // keeps the point under the focus where it is
        offsetX = focusX - plot.left - (focusX - plot.left - offsetX) * newScale / scaleX;
        scaleX = newScale;
        clampOffset();
        invalidate();
    }

    private void clampOffset() {
        offsetX = Math.max(plot.width() - plot.width() * scaleX, Math.min(0f, offsetX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        if (pinchZoom) {
            scaleDetector.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (scaleX > 1f || scaleDetector.isInProgress()) {
            // a zoomed chart keeps the drag for itself instead of scrolling its parent
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || scaleDetector.isInProgress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = paint.getTextSize();
        float pad = 6 * density;
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        float step = niceStep(data.getYMax() / Y_STEPS);
        int steps = Math.max(1, (int) Math.ceil(data.getYMax() / step));
        float yTop = step * steps;

        // legend row
        paint.setTextAlign(Paint.Align.LEFT);
        float x = pad;
        float legendBaseline = pad + textSize;
        for (BarDataSet set : sets) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, legendBaseline - textSize * 0.8f, x + textSize * 0.8f, legendBaseline, paint);
            x += textSize * 1.2f;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x, legendBaseline, paint);
            x += paint.measureText(set.getLabel()) + textSize;
        }

        boolean hasDescription = description != null && description.length() > 0;
        float yLabelWidth = paint.measureText(formatValue(yTop)) + pad * 2;
        plot.set(yLabelWidth, legendBaseline + pad * 2, getWidth() - pad,
                getHeight() - pad - textSize * (hasDescription ? 3f : 1.6f));
        clampOffset();

        if (drawGridBackground) {
            paint.setColor(GRID_BACKGROUND);
            canvas.drawRect(plot, paint);
        }
        // value scale and grid lines
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= steps; i++) {
            float y = plot.bottom - plot.height() * i / steps;
            paint.setColor(LINE_COLOR);
            canvas.drawLine(plot.left, y, plot.right, y, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(formatValue(step * i), plot.left - pad, y + textSize / 3, paint);
        }

        // bars, grouped by x index in the order of the sets
        int groups = data.getXVals().size();
        int barsPerGroup = sets.size();
        float space = data.getGroupSpace() / 100f;
        float barWidth = plot.width() * scaleX / Math.max(1, groups) / (barsPerGroup + space);
        canvas.save();
        canvas.clipRect(plot.left, 0, plot.right, getHeight());
        for (int s = 0; s < barsPerGroup; s++) {
            BarDataSet set = sets.get(s);
            for (BarEntry entry : set.getEntries()) {
                float left = groupLeft(entry.getXIndex(), barWidth, barsPerGroup, space) + s * barWidth;
                if (drawBarShadow) {
                    paint.setColor(SHADOW_COLOR);
                    canvas.drawRect(left, plot.top, left + barWidth, plot.bottom, paint);
                }
                paint.setColor(set.getColor());
                float height = plot.height() * Math.max(0f, entry.getVal()) / yTop * phaseY;
                canvas.drawRect(left, plot.bottom - height, left + barWidth, plot.bottom, paint);
            }
        }
        // x labels, centred under their groups and cut to the group's width
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        float groupWidth = barWidth * (barsPerGroup + space);
        for (int i = 0; i < groups; i++) {
            String label = data.getXVals().get(i);
            if (label == null) {
                continue;
            }
            int count = paint.breakText(label, true, groupWidth, null);
            float centre = groupLeft(i, barWidth, barsPerGroup, space) + barWidth * barsPerGroup / 2;
            canvas.drawText(label, 0, count, centre, plot.bottom + textSize * 1.3f, paint);
        }
        canvas.restore();

        if (hasDescription) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
        }
    }

    private float groupLeft(int xIndex, float barWidth, int barsPerGroup, float space) {
        return plot.left + offsetX + xIndex * barWidth * (barsPerGroup + space) + barWidth * space / 2;
    }

    /** The smallest of 1, 2 or 5 times a power of ten that is at least raw (1 for raw up to 0). */
    private static float niceStep(float raw) {
        if (raw <= 0) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double[] multiples = {1, 2, 5, 10};
        for (double multiple : multiples) {
            if (multiple * magnitude >= raw) {
                return (float) (multiple * magnitude);
            }
        }
        return (float) (10 * magnitude);
    }

    private static String formatValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
