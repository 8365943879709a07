/*
 * ViewPager that advances itself on a Handler timer and handles drags past its first and last
 * pages. startAutoScroll posts a repeating task that moves one page forward and wraps to the
 * start; a touch pauses it until the finger lifts. With a border mode set, dispatchTouchEvent
 * tracks the horizontal drag from the down point and either hands it to the parent or jumps to the
 * other end.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔 {@link #INTERVAL} 毫秒翻到下一页，最后一页之后回到第一页；
 * 手指按住时暂停，松开后继续。setSlideBorderMode 决定手指在首尾页继续往外滑时的处理。
 */
public class AutoScrollViewPager extends ViewPager {

	/** 首尾页往外滑时不做处理 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/** 首尾页往外滑时跳到另一端 */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	/** 首尾页往外滑时把滑动交给父视图（如外层的 ViewPager） */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	/** 自动翻页间隔（毫秒） */
	private static final long INTERVAL = 3000;

	private final Handler mHandler = new Handler();
	private int mSlideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean mIsAutoScroll = false;
	private boolean mPausedByTouch = false;
	private float mDownX;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// Reposts itself, so only removeCallbacks ends the cycle.
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		mIsAutoScroll = true;
		// Removes any pending task first, so repeated calls never stack two timers.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, INTERVAL);
	}

	public void stopAutoScroll() {
		mIsAutoScroll = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	public void setSlideBorderMode(int slideBorderMode) {
		mSlideBorderMode = slideBorderMode;
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With zero or one page there is nothing to move, but the timer keeps running.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// E.g. with 4 pages at index 3, next is 4, which is not below 4, so the pager wraps to 0.
		setCurrentItem(next < adapter.getCount() ? next : 0, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Pauses only while auto scroll is on; mPausedByTouch lets the matching up or cancel event
		// resume just in that case.
		if (action == MotionEvent.ACTION_DOWN && mIsAutoScroll) {
			mPausedByTouch = true;
			mHandler.removeCallbacks(mScrollTask);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPausedByTouch) {
			mPausedByTouch = false;
			if (mIsAutoScroll) {
				// After release, the full interval runs again before the next page turn.
				startAutoScroll();
			}
		}

		PagerAdapter adapter = getAdapter();
		if (mSlideBorderMode != SLIDE_BORDER_MODE_NONE && adapter != null && getParent() != null) {
			if (action == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getX();
			} else if (action == MotionEvent.ACTION_MOVE) {
				int count = adapter.getCount();
				int current = getCurrentItem();
				float dx = ev.getX() - mDownX;
				// Past the border means a rightward drag (dx > 0) on the first page or a leftward
				// drag on the last.
				if ((current == 0 && dx > 0) || (current == count - 1 && dx < 0)) {
					if (mSlideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
						getParent().requestDisallowInterceptTouchEvent(false);
					} else if (count > 1) {
						// Cycle mode jumps to the far end, e.g. from 0 to count - 1; with a single
						// page it does nothing.
						setCurrentItem(current == 0 ? count - 1 : 0, true);
					}
					return super.dispatchTouchEvent(ev);
				}
				// Within the pages, the parent is kept from intercepting so this pager keeps the
				// drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
