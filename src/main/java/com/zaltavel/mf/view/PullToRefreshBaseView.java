/*
 * A vertical LinearLayout holding an inflated header above a refreshable view created by the
 * subclass. The header hides above the top behind a negative top margin and is revealed by
 * scrolling this view to a negative Y. A downward, mostly vertical drag is intercepted once the
 * child is at its top, and the header follows at half the finger distance. Its state depends on
 * whether the pull reaches the header height. Releasing past that height enters the refreshing
 * state, parks the header fully shown and calls the listener. Touches are ignored until
 * onRefreshComplete resets the state and scrolls back to 0.
 */
package com.zaltavel.mf.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltavel.mf.R;

/**
 * 下拉刷新的基类：上面是刷新头（平时藏在视图上方），下面是可刷新的视图 T。
 * T 已在顶部时向下拖动，刷新头随手指露出；拖过刷新头的高度后松手，进入刷新状态并回调
 * {@link OnRefreshListener#onRefresh()}。数据回来后由调用者调用 {@link #onRefreshComplete()} 收起刷新头。
 */
public abstract class PullToRefreshBaseView<T extends View> extends LinearLayout {

	/** 刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 手指移动距离与刷新头露出距离之比 */
	private static final float FRICTION = 2.0f;

	private static final int STATE_PULL_TO_REFRESH = 0;
	private static final int STATE_RELEASE_TO_REFRESH = 1;
	/**
	 * The states drive both the header views and touch handling. STATE_REFRESHING makes both touch
	 * methods decline every event.
	 */
	private static final int STATE_REFRESHING = 2;

	protected T mRefreshableView = null;

	private View mHeader = null;
	private TextView mHeaderText = null;
	private TextView mHeaderDate = null;
	private ImageView mHeaderImage = null;
	private ProgressBar mHeaderProgress = null;
	/**
	 * Zero until the first measure pass. It is both the hidden offset and the pull distance needed
	 * before a release refreshes.
	 */
	private int mHeaderHeight = 0;

	private int mState = STATE_PULL_TO_REFRESH;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIsBeingDragged = false;
	private ValueAnimator mScrollAnimator = null;

	private OnRefreshListener mOnRefreshListener = null;

	public PullToRefreshBaseView(Context context) {
		this(context, null);
	}

	public PullToRefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 布局里的 padding 已交给可刷新视图（它用同一组属性创建），这里不再重复
		setPadding(0, 0, 0, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_view, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderDate = (TextView) mHeader.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		addView(mHeader);

		// Called from the base constructor, before the subclass's field initializers run, so
		// implementations can rely only on their arguments.
		mRefreshableView = createRefreshableView(context, attrs);
		// 显隐由本视图决定，可刷新视图始终可见
		mRefreshableView.setVisibility(View.VISIBLE);
		// Height 0 with weight 1 gives the child the space left after the header. Because the
		// header's negative margin cancels its height, that is the full height.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/**
	 * 创建可刷新的视图，attrs 为本视图在布局中的属性。
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新完成：收起刷新头并记下更新时间。
	 */
	public void onRefreshComplete() {
		if (mState == STATE_REFRESHING) {
			// The timestamp is written only when a refresh actually ran; in other states the call
			// just resets the header.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
			mHeaderDate.setText(getContext().getString(R.string.pull_to_refresh_refreshing_date, time));
			mHeaderDate.setVisibility(View.VISIBLE);
		}
		setState(STATE_PULL_TO_REFRESH);
		// If a finger is still pulling, the header stays under it and the next release follows the
		// normal pull rules.
		if (!mIsBeingDragged) {
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 刷新头用负的上边距藏在视图上方，可刷新视图占满整个高度
		int height = mHeader.getMeasuredHeight();
		// Measures again only when the header height changes, because the new margin affects only
		// the next pass.
		if (height != mHeaderHeight) {
			mHeaderHeight = height;
			((LayoutParams) mHeader.getLayoutParams()).topMargin = -height;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every event goes to the child, so the list can scroll but cannot be
		// pulled again.
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				checkStartDrag(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
			default:
		}
		// Returning true takes the rest of the gesture from the child, and the following events
		// arrive at onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 子视图没有接收按下事件时才会到这里
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Claims the gesture only if a pull could start, so that move events keep coming
				// here.
				return isReadyForPull();
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(ev);
				}
				if (mIsBeingDragged) {
					pullTo(ev.getY());
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == STATE_RELEASE_TO_REFRESH) {
						startRefreshing();
					} else {
						smoothScrollTo(0);
					}
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * 可刷新视图在顶部时向下拖过触摸阈值（且竖直方向为主）就开始下拉。
	 */
	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		// Example: with a slop of 16, a move of 20 down and 5 sideways at the top starts the drag.
		// mDownY is reset so the pull is measured from here and does not jump by the slop.
		if (dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPull()) {
			mIsBeingDragged = true;
			mDownY = ev.getY();
			if (mScrollAnimator != null) {
				// Stops a scroll-back animation so it does not fight the finger.
				mScrollAnimator.cancel();
			}
		}
	}

	private void pullTo(float y) {
		// Example: a finger 300 px below the start gives a 150 px pull, which is past a 120 px
		// header. Moving above the start clamps the pull at 0.
		int distance = (int) Math.max(0, (y - mDownY) / FRICTION);
		scrollTo(0, -distance);
		if (distance >= mHeaderHeight) {
			setState(STATE_RELEASE_TO_REFRESH);
		} else {
			setState(STATE_PULL_TO_REFRESH);
		}
	}

	private void startRefreshing() {
		setState(STATE_REFRESHING);
		// A scroll of -mHeaderHeight keeps exactly the header visible while the refresh runs.
		smoothScrollTo(-mHeaderHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private void setState(int state) {
		// Move events call this repeatedly, and the early return leaves the views untouched when
		// the state is unchanged.
		if (state == mState) {
			return;
		}
		mState = state;
		switch (state) {
			case STATE_RELEASE_TO_REFRESH:
				mHeaderText.setText(R.string.pull_to_refresh_release_label);
				mHeaderImage.setRotation(180);
				break;
			case STATE_REFRESHING:
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				mHeaderImage.setVisibility(View.INVISIBLE);
				mHeaderProgress.setVisibility(View.VISIBLE);
				break;
			default:
				mHeaderText.setText(R.string.pull_to_refresh_pull_label);
				mHeaderImage.setRotation(0);
				mHeaderImage.setVisibility(View.VISIBLE);
				mHeaderProgress.setVisibility(View.GONE);
		}
	}

	private void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		if (getScrollY() == y) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(200);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	/**
	 * 可刷新视图是否已滚到顶部。
	 */
	protected boolean isReadyForPull() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView lv = (AbsListView) mRefreshableView;
			// An empty list counts as being at the top, so it can still be refreshed.
			if (lv.getChildCount() == 0) {
				return true;
			}
			// The list is at the top only when the first item is showing and has not moved above
			// the list's top padding.
			return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getListPaddingTop();
		}
		// For views that are not lists, canScrollVertically(-1) tells whether they can still
		// scroll up.
		return !mRefreshableView.canScrollVertically(-1);
	}
}
