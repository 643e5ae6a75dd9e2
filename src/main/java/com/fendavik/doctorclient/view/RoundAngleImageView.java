/*
 * ImageView with rounded corners drawn by masking. Each draw renders the normal image into an
 * offscreen ARGB bitmap the size of the view. It then erases the four corner regions outside
 * quarter-circle arcs with a DST_OUT paint and copies the bitmap onto the real canvas. Radii come
 * from two styled attributes, or from density-scaled defaults when attrs is null.
 */
package com.fendavik.doctorclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendavik.doctorclient.Styleables;

public class RoundAngleImageView extends ImageView {

    /**
     * Default radii in pixels: used raw as attribute fallbacks, and multiplied by density when
     * attrs is null.
     */
    private int radiusX = 5;
    private int radiusY = 5;

    private Paint bitmapPaint, cornerPaint;

    public RoundAngleImageView(Context context, AttributeSet attrs) {

        super(context, attrs);

        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {

            TypedArray a = context

                    .obtainStyledAttributes(attrs, Styleables.Styleable.RoundAngleImageView);

            // Styleable indices 0 and 1 supply radiusX and radiusY respectively.
            radiusX = a.getDimensionPixelSize(0, radiusX);

            radiusY = a.getDimensionPixelSize(1, radiusY);

            a.recycle();

        } else {

            // With no attributes the 5 px defaults are scaled, so density 3 gives 15 px radii,
            // truncated to int.
            float density = context.getResources().getDisplayMetrics().density;

            radiusX = (int) (radiusX * density);

            radiusY = (int) (radiusY * density);
        }

        cornerPaint = new Paint();

        cornerPaint.setColor(Color.WHITE);

        cornerPaint.setAntiAlias(true);

        // DST_OUT clears destination pixels wherever the path is painted, so the colour does not
        // matter; only the corner shapes do.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();

        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {

        // createBitmap rejects a zero width or height, so this needs a laid-out view; a new bitmap
        // is allocated on every draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas temp = new Canvas(bitmap);

        super.draw(temp);

        drawTopLeftCorner(temp);

        drawTopRightCorner(temp);

        drawBottomLeftCorner(temp);

        drawBottomRightCorner(temp);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        // On a software canvas drawing is finished by this point, so the per-frame bitmap is
        // freed at once; a hardware canvas renders it later, so it is left to the collector.
        if (!canvas.isHardwareAccelerated()) {
            bitmap.recycle();
        }
    }

    private void drawTopLeftCorner(Canvas temp) {

        Path path = new Path();

        path.moveTo(0, radiusY);

        path.lineTo(0, 0);

        path.lineTo(radiusX, 0);

        RectF r = new RectF(0, 0, radiusX * 2, radiusY * 2);

        // Starts at the top of the arc box, which is the current point (radiusX, 0), and sweeps 90
        // degrees counterclockwise to (0, radiusY). Closing encloses the sliver between the square
        // corner and the arc, so radius 10 removes what lies outside the quarter circle within the
        // 10 by 10 corner.
        path.arcTo(r, -90, -90);

        path.close();

        temp.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas temp) {

        Path path = new Path();

        path.moveTo(0, getHeight() - radiusY);

        path.lineTo(0, getHeight());

        path.lineTo(radiusX, getHeight());

        RectF r = new RectF(0, getHeight() - radiusY * 2, 0 + radiusX * 2, getHeight());

        // The arc runs from the bottom point (radiusX, height) clockwise to (0, height - radiusY),
        // meeting the starting edge line.
        path.arcTo(r, 90, 90);

        path.close();

        temp.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas temp) {

        Path path = new Path();

        path.moveTo(getWidth() - radiusX, getHeight());

        path.lineTo(getWidth(), getHeight());

        path.lineTo(getWidth(), getHeight() - radiusY);

        RectF r = new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(),
                getHeight());

        // Runs from (width, height - radiusY), which is the current point, around to (width -
        // radiusX, height).
        path.arcTo(r, 0, 90);

        path.close();

        temp.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas temp) {

        Path path = new Path();

        path.moveTo(getWidth(), radiusY);

        path.lineTo(getWidth(), 0);

        path.lineTo(getWidth() - radiusX, 0);

        RectF r = new RectF(

                getWidth() - radiusX * 2, 0, getWidth(), 0 + radiusY * 2);

        // Runs from the top point (width - radiusX, 0) clockwise to the right point (width,
        // radiusY), then closes back to the start.
        path.arcTo(r, -90, 90);

        path.close();

        temp.drawPath(path, cornerPaint);
    }
}
