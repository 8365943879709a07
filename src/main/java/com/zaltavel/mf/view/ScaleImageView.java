/*
 * Keeps the image transform in mMatrix and applies it after every change. fitCenter sets the fit
 * scale, pinch and double tap scale around a focus point, and drag translates. After each zoom or
 * drag, keepInBounds shifts the matrix so the image is centred along any axis where it is smaller
 * than the view and leaves no empty margin along any axis where it is larger. Gestures are handled
 * only after setupView has switched to matrix scaling.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：setupView 后图片居中完整显示，双指缩放、双击放大/还原，放大后可拖动查看。
 */
public class ScaleImageView extends ImageView {

	/** 最大放大倍数（相对完整显示时） */
	private static final float MAX_ZOOM = 4f;
	/** 双击放大的倍数 */
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix mMatrix = new Matrix();
	/**
	 * Scratch array for reading the matrix. Only the X scale is read, because every scale here is
	 * uniform.
	 */
	private final float[] mValues = new float[9];
	/** 完整显示时的缩放比例 */
	private float mFitScale = 1f;
	private boolean mSetup = false;

	private ScaleGestureDetector mScaleDetector = null;
	private GestureDetector mGestureDetector = null;

	public ScaleImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// The resulting scale is clamped between the fit scale and MAX_ZOOM times it, and
				// only the ratio is applied. Example: fit 0.5, current 1.8 and factor 1.2 give
				// 2.16, clamped to 2.0, so the step is 2.0 / 1.8.
				float target = Math.max(mFitScale, Math.min(scale * detector.getScaleFactor(), mFitScale * MAX_ZOOM));
				zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// GestureDetector delivers scroll and double-tap events only when down returns
				// true.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% tolerance absorbs float error left after pinching back down to the fit
				// scale.
				if (getScale() > mFitScale * 1.01f) {
					fitCenter();
				} else {
					zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mMatrix.postTranslate(-distanceX, -distanceY);
				keepInBounds();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/**
	 * 图片设置好后调用：居中完整显示，并开始响应缩放手势。
	 */
	public void setupView() {
		mSetup = true;
		setScaleType(ScaleType.MATRIX);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSetup) {
			// The fit scale depends on the view size, so a resize refits the image and drops any
			// zoom.
			fitCenter();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mSetup || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		// During a pinch the gesture detector is skipped, so the pinch does not also pan the
		// image.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private void fitCenter() {
		Drawable d = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// A view not yet laid out, or a drawable without an intrinsic size, leaves the matrix as
		// it is.
		if (d == null || width == 0 || height == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		mFitScale = Math.min(width / dw, height / dh);
		mMatrix.setScale(mFitScale, mFitScale);
		mMatrix.postTranslate((width - dw * mFitScale) / 2f, (height - dh * mFitScale) / 2f);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		mMatrix.postScale(factor, factor, focusX, focusY);
		keepInBounds();
		setImageMatrix(mMatrix);
	}

	/**
	 * 图片比视图小的方向居中，比视图大的方向不留空边。
	 */
	private void keepInBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		mMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
	}

	/**
	 * Example with a view size of 1000: an image from 0 to 800 moves by 100 to centre it. An image
	 * from 100 to 1600 moves by -100, one from -600 to 900 moves by 100, and one from -200 to 1300
	 * stays put.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
