/*
 * Draws a determinate ProgressBar as a ring. The layers are an optional filled inner disc, the
 * whole unreached ring, a progress arc starting at twelve o'clock, and the centred percentage.
 * Measuring asks for twice the configured radius plus the wider stroke and the padding. Drawing
 * instead derives the radius from the actual size, so the ring fits whatever size the parent
 * grants.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zaltavel.mf.R;

/**
 * 圆形进度条：灰色圆环上画出已完成的弧，圆心写百分比。
 * 颜色、粗细和文字取 HorizontalProgressBarWithNumber 的属性，半径和内圆颜色取 RoundProgressBarWidthNumber 的属性。
 */
public class RoundProgressBarWithNumber extends ProgressBar {

	/** progress_text_visibility 的 visible 取值 */
	private static final int TEXT_VISIBLE = 0;

	private int mRadius;
	private int mInnerCircleColor;
	private int mReachedColor;
	private int mUnreachedColor;
	private int mReachedHeight;
	private int mUnreachedHeight;
	private int mTextColor;
	private int mTextSize;
	/**
	 * Any visibility value other than TEXT_VISIBLE hides the percentage.
	 */
	private boolean mTextVisible;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();

	public RoundProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWithNumber(Context context, AttributeSet attrs) {
		// 横向进度条的样式是确定进度的（默认样式只转圈，setProgress 无效）
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public RoundProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
		mReachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, 0xFF2E8B57);
		mUnreachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, 0xFFD3D6DA);
		mReachedHeight = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, dp(4));
		mUnreachedHeight = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, dp(4));
		mTextColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, 0xFF333333);
		mTextSize = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_text_size,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		mTextVisible = a.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, TEXT_VISIBLE) == TEXT_VISIBLE;
		a.recycle();

		a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
		mRadius = a.getDimensionPixelSize(R.styleable.RoundProgressBarWidthNumber_radius, dp(30));
		mInnerCircleColor = a.getColor(R.styleable.RoundProgressBarWidthNumber_progress_inner_circle_color, Color.TRANSPARENT);
		a.recycle();

		// Round caps give both ends of the progress arc rounded tips.
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paintWidth = Math.max(mReachedHeight, mUnreachedHeight);
		// A stroke is centred on the circle, so half its width lies outside the radius on each
		// side. Example: a 60 px radius and 8 px strokes request 128 px plus padding.
		int expect = mRadius * 2 + paintWidth;
		int width = resolveSize(expect + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(expect + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int paintWidth = Math.max(mReachedHeight, mUnreachedHeight);
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: 128x140 content with an 8 px stroke gives a radius of (128 - 8) / 2 = 60.
		// Content too small for the stroke draws nothing.
		float radius = (Math.min(contentWidth, contentHeight) - paintWidth) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;

		// 内圆
		if (mInnerCircleColor != Color.TRANSPARENT) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mInnerCircleColor);
			canvas.drawCircle(cx, cy, radius, mPaint);
		}
		// 未完成的圆环
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mUnreachedColor);
		mPaint.setStrokeWidth(mUnreachedHeight);
		canvas.drawCircle(cx, cy, radius, mPaint);
		// 已完成的弧，从正上方顺时针
		int max = getMax() > 0 ? getMax() : 1;
		mPaint.setColor(mReachedColor);
		mPaint.setStrokeWidth(mReachedHeight);
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Example: progress 25 of 100 sweeps 90 degrees clockwise from -90, ending at three
		// o'clock.
		canvas.drawArc(mArcRect, -90, getProgress() * 360f / max, false, mPaint);
		// 百分比
		if (mTextVisible) {
			// Integer division rounds down, so 2 of 3 shows 66%.
			String text = getProgress() * 100 / max + "%";
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
			// vertically on cy.
			canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
		}
	}
}
