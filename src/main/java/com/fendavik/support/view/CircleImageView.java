/*
 * Draws its image as an anti-aliased circle with a stroked ring around it. Image setters, size
 * changes and border-width changes store a bitmap and call setupShader. setupShader builds a
 * clamped BitmapShader, derives both radii from the view size, and has updateShaderMatrix scale
 * and centre the bitmap inside the ring. onDraw then paints two circles from these cached values.
 * Setup requested before the constructor finishes is deferred through the initialized and
 * pendingSetup flags.
 */
package com.fendavik.support.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendavik.support.AppResources;

/**
 * 圆形图片控件
 *
 */
public class CircleImageView extends ImageView {

	private static final ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	private static int defaultBorderColor = 0;

	private boolean initialized;

	/**
	 * Set when setupShader is reached during the superclass constructor, for instance when a src
	 * attribute is applied through setImageDrawable.
	 */
	private boolean pendingSetup;

	private final RectF innerRect = new RectF();

	private final RectF viewRect = new RectF();

	private final Matrix shaderMatrix = new Matrix();

	private final Paint imagePaint = new Paint();

	private final Paint borderPaint = new Paint();

	private int borderColor = defaultBorderColor;

	private int borderWidth = 8;

	private Bitmap image;

	private BitmapShader shader;

	private int imageWidth;

	private int imageHeight;

	private float imageRadius;

	private float borderRadius;

	public CircleImageView(Context context) {
		this(context, null, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		super.setScaleType(scaleType);
		defaultBorderColor = getResources().getColor(android.R.color.transparent);

		TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.CircleImageView, defStyle, 0);

		borderWidth = a.getDimensionPixelSize(AppResources.StyleableIds.CircleImageView_border_width, 8);
		borderColor = a.getColor(AppResources.StyleableIds.CircleImageView_border_color, defaultBorderColor);

		a.recycle();

		initialized = true;

		// Replays that deferred setup now that borderWidth and borderColor hold their attribute
		// values.
		if (pendingSetup) {
			setupShader();
			pendingSetup = false;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Accepts only CENTER_CROP, and accepting it does nothing because the constructor already
		// applied it via super.
		if (scaleType != CircleImageView.scaleType) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}

		// The image is drawn first, then the ring. For a 100x100 view with an 8px border, the
		// image radius is 42 and the stroke is centred on radius 46. The ring therefore covers 42
		// to 50, sitting just outside the image and ending at the view edge.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupShader();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		this.borderWidth = borderWidth;
		// The width affects both radii and the shader offset, so a full setup is required, not
		// just a redraw.
		setupShader();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		image = bm;
		setupShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		image = drawableToBitmap(drawable);
		setupShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);

		image = drawableToBitmap(getDrawable());
		setupShader();
	}

	/**
	 * BitmapDrawables give their own bitmap. Other drawables are rendered into a new ARGB_8888
	 * bitmap: 1x1 for colours, the intrinsic size when the height is positive, otherwise 60x60.
	 * Null input or an OutOfMemoryError yields null.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap result = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				result = ((BitmapDrawable) drawable).getBitmap();
			} else {
				try {
					if (drawable instanceof ColorDrawable) {
						result = Bitmap.createBitmap(1, 1, bitmapConfig);
					} else if (drawable.getIntrinsicHeight() > 0) {
						result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
					} else {
						result = Bitmap.createBitmap(60, 60, bitmapConfig);
					}

					Canvas canvas = new Canvas(result);
					// The drawable is stretched over the whole bitmap, so a ColorDrawable fills
					// its single pixel.
					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
				} catch (OutOfMemoryError e) {
					result = null;
				}
			}
		}

		return result;
	}

	private void setupShader() {
		if (!initialized) {
			pendingSetup = true;
			return;
		}

		if (null == image) {
			return;
		}

		shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		imageHeight = image.getHeight();
		imageWidth = image.getWidth();

		viewRect.set(0, 0, getWidth(), getHeight());
		// Subtracting borderWidth leaves half the stroke inside the view on each side. For a
		// 100x80 view with width 8, the radius is min(36, 46) = 36.
		borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

		// innerRect is inset by the full border width on every side, and imageRadius is half of
		// its smaller side.
		innerRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
		imageRadius = Math.min(innerRect.height() / 2.0f, innerRect.width() / 2.0f);

		updateShaderMatrix();
		invalidate();
	}

	private void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		// Cross-multiplied aspect test. A relatively wider image is scaled to match the height,
		// and the negative dx centres the excess width; otherwise the width is matched. Example: a
		// 200x100 image in an 84x84 rect gives scale 0.84 and dx = (84 - 168) / 2 = -42.
		if (imageWidth * innerRect.height() > innerRect.width() * imageHeight) {
			scale = innerRect.height() / imageHeight;
			dx = (innerRect.width() - imageWidth * scale) * 0.5f;
		} else {
			scale = innerRect.width() / imageWidth;
			dy = (innerRect.height() - imageHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// Offsets are rounded to whole pixels, then shifted by borderWidth into innerRect's
		// position within the view.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

		shader.setLocalMatrix(shaderMatrix);
	}
}
