/*
 * Slides the second child (the content) horizontally over the first child (the menu) using
 * ViewDragHelper, clamped between 0 and mRange, which is 60% of the layout width. Every position
 * change goes through onContentMoved, which stores the left edge, derives Close, Drag or Open, and
 * notifies the listener. onLayout reapplies the stored left edge so that a relayout keeps the
 * offset. A release or close() starts a settle that mSettleTask advances frame by frame.
 * onFinishInflate must have run first, since it picks the content child.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单布局：第一个子视图是菜单（在后），第二个是内容（在前）。把内容向右拖开即露出菜单，
 * 拖过一半或向右甩出则展开，否则收回。内容是 {@link GwifiRelativeLayout} 时，展开期间它拦下全部触摸，抬手即收起。
 * 绑定的 ViewPager 不在第一页时不拦截触摸，让它自己翻页。
 */
public class GwifiDragLayout extends FrameLayout {

	/** 菜单状态 */
	public enum Status {
		Drag, Open, Close
	}

	/** 拖动回调，percent 为展开的比例（0 收起，1 展开） */
	public interface DragListener {
		void onOpen();

		void onDrag(float percent);

		void onClose();
	}

	/** 展开宽度占本布局宽度的比例 */
	private static final float RANGE_RATIO = 0.6f;

	private ViewDragHelper mDragHelper = null;
	private DragListener mDragListener = null;
	private ViewPager mViewPager = null;
	private View mContentView = null;

	/** 展开时内容左移的距离 */
	private int mRange = 0;
	/** 内容当前的左边位置 */
	private int mContentLeft = 0;
	private Status mStatus = Status.Close;

	private float mDownX;
	private float mDownY;

	public GwifiDragLayout(Context context) {
		this(context, null);
	}

	public GwifiDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setmViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	public Status getStatus() {
		return mStatus;
	}

	public void close() {
		close(true);
	}

	/**
	 * 收起菜单，animate 为 true 时滑回。
	 */
	public void close(boolean animate) {
		if (mContentView == null) {
			return;
		}
		if (animate) {
			// smoothSlideViewTo returns false when the content is already at 0, so no frames are
			// scheduled in that case.
			if (mDragHelper.smoothSlideViewTo(mContentView, 0, mContentView.getTop())) {
				ViewCompat.postOnAnimation(this, mSettleTask);
			}
		} else {
			// offsetLeftAndRight bypasses ViewDragHelper, so onContentMoved is called by hand to
			// update the state and the listener.
			mContentView.offsetLeftAndRight(-mContentView.getLeft());
			onContentMoved(0);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() < 2) {
			throw new IllegalStateException("GwifiDragLayout needs a menu and a content child");
		}
		mContentView = getChildAt(1);
		if (mContentView instanceof GwifiRelativeLayout) {
			((GwifiRelativeLayout) mContentView).setDragLayout(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRange = (int) (w * RANGE_RATIO);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 重新布局不改变菜单的展开程度
		if (mContentView != null) {
			// Without this step, FrameLayout's layout would put the content back at left 0 while
			// mStatus still reports Open or Drag.
			mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the menu is closed and the pager shows a later page, the whole gesture is left to
		// the pager.
		if (mStatus == Status.Close && mViewPager != null && mViewPager.getCurrentItem() != 0) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		// 只拦截以横向为主的拖动，竖向的交给列表
		boolean horizontal = Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY);
		// The helper is queried before the direction test so it sees every event, including the
		// down that starts its tracking. Equal deltas count as horizontal.
		return mDragHelper.shouldInterceptTouchEvent(ev) && horizontal;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDragHelper.processTouchEvent(ev);
		return true;
	}

	/** 逐帧推进滑动动画，直到内容停在目标位置 */
	private final Runnable mSettleTask = new Runnable() {
		@Override
		public void run() {
			if (mDragHelper.continueSettling(true)) {
				ViewCompat.postOnAnimation(GwifiDragLayout.this, this);
			}
		}
	};

	private void onContentMoved(int left) {
		mContentLeft = left;
		Status status;
		if (left <= 0) {
			status = Status.Close;
		} else if (left >= mRange) {
			status = Status.Open;
		} else {
			status = Status.Drag;
		}
		Status old = mStatus;
		mStatus = status;
		if (mDragListener == null) {
			return;
		}
		// Example: mRange 600 and left 150 give 0.25. A zero range reports 0 instead of dividing.
		// onOpen and onClose fire only on a change into that state, while mStatus is updated even
		// when no listener is set.
		mDragListener.onDrag(mRange == 0 ? 0f : left / (float) mRange);
		if (status != old) {
			if (status == Status.Close) {
				mDragListener.onClose();
			} else if (status == Status.Open) {
				mDragListener.onOpen();
			}
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == mContentView;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return mRange;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.max(0, Math.min(left, mRange));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			onContentMoved(left);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling opens and any leftward fling closes. With no fling the position
			// decides; for example, with mRange 600 the menu opens only past left 300.
			boolean open = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > mRange / 2);
			if (mDragHelper.settleCapturedViewAt(open ? mRange : 0, releasedChild.getTop())) {
				ViewCompat.postOnAnimation(GwifiDragLayout.this, mSettleTask);
			}
		}
	}
}
