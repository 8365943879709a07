/*
 * Draws the image as a disc. The drawable is converted to a bitmap, which is reused while the same
 * drawable object stays set. It is scaled so it covers the padded content area, centred, and
 * painted through a clamped bitmap shader onto the circle inscribed in that area. onDraw asks
 * getBitmap for the bitmap, and getBitmap calls toBitmap only when the drawable reference changes
 * or no bitmap is held.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按中心裁剪铺满后，只画出内切圆内的部分。
 */
public class GwifiCircularImage extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	/** 上次取位图的图片与位图，图片不变时不再重取 */
	private Drawable mDrawable = null;
	/**
	 * Reused across draws; it is rebuilt only when a different drawable object is set or when the
	 * previous conversion returned null.
	 */
	private Bitmap mBitmap = null;

	public GwifiCircularImage(Context context) {
		super(context);
	}

	public GwifiCircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GwifiCircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = getBitmap();
		// An empty content area or a missing image draws nothing at all.
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		// 中心裁剪：按较大的比例缩放，使图片盖满内容区
		float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		// Example: a 100x50 bitmap in 80x80 content gives scale max(0.8, 1.6) = 1.6, so the image
		// becomes 160x80. The x translation is padding + (80 - 160) / 2 = padding - 40, so the
		// middle 80 pixels land on the disc.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, mPaint);
	}

	private Bitmap getBitmap() {
		Drawable d = getDrawable();
		// While conversion keeps returning null, for example for a drawable with no intrinsic size
		// in a view not yet sized, it is retried on every draw.
		if (d != mDrawable || mBitmap == null) {
			mDrawable = d;
			mBitmap = toBitmap(d);
		}
		return mBitmap;
	}

	private Bitmap toBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables reporting no intrinsic size (zero or negative) are rendered at the view's full
		// size instead.
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The bounds are saved and restored so that rendering into the bitmap leaves the
		// drawable's own bounds as they were.
		Rect bounds = d.copyBounds();
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		d.setBounds(bounds);
		return bitmap;
	}
}
