/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and keeps the tabs in
 * step with a ViewPager through PageListener. onPageScrolled stores the left-hand page and the
 * scroll fraction, scrolls the strip and invalidates. onDraw then places the indicator between
 * that tab and the next, and draws an underline and dividers. onPageSelected recolours the text of
 * the selected tab. Calling setViewPager again detaches the previous pager and rebuilds the tabs.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavel.mf.R;

/**
 * ViewPager 的标签栏：每页一个标签（文字取自适配器的 getPageTitle），点标签切到该页，
 * 当前页标签下画指示条，随翻页滑动。标签多时可横向滚动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout mTabsContainer = null;
	private ViewPager mPager = null;
	private final PageListener mPageListener = new PageListener();

	/**
	 * Set only in setViewPager from the adapter count, and the tabs are built only there.
	 */
	private int mTabCount = 0;
	/** 翻页过程中左侧那一页及偏移比例，用于画指示条 */
	private int mCurrentPosition = 0;
	private float mCurrentPositionOffset = 0f;
	/**
	 * Drives the text colour only. It changes on onPageSelected, while mCurrentPosition follows
	 * the live scroll.
	 */
	private int mSelectedPosition = 0;

	private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mTabPadding;
	/**
	 * Distance from the strip's left edge at which the active tab is held while scrolling. The
	 * first tab at zero offset stays flush left.
	 */
	private int mScrollOffset;
	private int mTabBackgroundResId = 0;
	private boolean mShouldExpand = false;
	private boolean mTextAllCaps = true;

	private int mTabTextSize;
	private int mTabTextColor = 0xFF666666;
	private int mSelectedTabTextColor = 0xFF666666;

	/**
	 * Last scroll target, so scrollTo is skipped when repeated scroll callbacks compute the same
	 * value.
	 */
	private int mLastScrollX = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes the tab container at least as wide as the strip, which the weighted tabs of the
		// expand mode need to share the width.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default, and the indicator, underline and dividers
		// are drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicatorHeight = dp(3);
		mUnderlineHeight = dp(1);
		mDividerPadding = dp(12);
		mTabPadding = dp(20);
		mScrollOffset = dp(52);
		mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics());

		// Layout attributes override the dp defaults set just above; any attribute left out keeps
		// its default.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, mIndicatorColor);
		mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, mUnderlineColor);
		mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, mDividerColor);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, mIndicatorHeight);
		mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, mUnderlineHeight);
		mDividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, mDividerPadding);
		mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, mTabPadding);
		mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, mScrollOffset);
		mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, mTabBackgroundResId);
		mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, mShouldExpand);
		mTextAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, mTextAllCaps);
		a.recycle();

		mRectPaint.setStyle(Paint.Style.FILL);
		mDividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 绑定 ViewPager（须已设置适配器），按适配器的页标题建标签。
	 */
	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		if (mPager != null) {
			// Stops a previously bound pager from moving this strip.
			mPager.removeOnPageChangeListener(mPageListener);
		}
		mPager = pager;
		pager.addOnPageChangeListener(mPageListener);

		mTabsContainer.removeAllViews();
		mTabCount = pager.getAdapter().getCount();
		for (int i = 0; i < mTabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		mCurrentPosition = mSelectedPosition = pager.getCurrentItem();
		mCurrentPositionOffset = 0f;
		updateTabStyles();
		// Posted because the left edges of the new tabs are known only after they have been laid
		// out.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(mCurrentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		// Expanded tabs have zero base width and weight 1, so they split the width equally.
		// Otherwise each tab wraps its text plus mTabPadding on both sides.
		if (mShouldExpand) {
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		} else {
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			// Zero means no background attribute was given, and the TextView's default background
			// is kept.
			if (mTabBackgroundResId != 0) {
				tab.setBackgroundResource(mTabBackgroundResId);
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
			tab.setTextColor(i == mSelectedPosition ? mSelectedTabTextColor : mTabTextColor);
			tab.setAllCaps(mTextAllCaps);
		}
	}

	/**
	 * 滚动标签栏，让 position 处的标签（加上 offset 像素）留在左侧 mScrollOffset 处。
	 */
	private void scrollToChild(int position, int offset) {
		if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
			return;
		}
		// Example: a tab whose left is 400 with offset 0 and mScrollOffset 150 scrolls to 250. Tab
		// 0 at offset 0 scrolls to 0, with no inset.
		int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}
		if (newScrollX != mLastScrollX) {
			mLastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || mTabCount == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
			return;
		}
		final int height = getHeight();

		// 指示条：翻页时在当前页与下一页之间插值
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Example: the current tab spans 0 to 100, the next spans 100 to 250, and the offset is
		// 0.5. The indicator then runs from 50 to 175.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
			lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
		}
		mRectPaint.setColor(mIndicatorColor);
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);

		// 底线
		mRectPaint.setColor(mUnderlineColor);
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

		// 标签间的分隔线
		mDividerPaint.setColor(mDividerColor);
		// Lines are drawn only between tabs, so n tabs get n-1 lines at each tab's right edge,
		// inset by mDividerPadding at the top and bottom.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Skips pages that have no tab, since the tabs are built only once from the adapter
			// count.
			if (position >= mTabsContainer.getChildCount()) {
				return;
			}
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			// The fraction is turned into pixels of the current tab's width, so the strip scrolls
			// in step with the indicator.
			scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the pager settles, snap the strip to the current tab with no partial
				// offset.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
		}
	}

	public void setIndicatorColorResource(int resId) {
		// Colours used by onDraw take effect on the redraw, while the text colours below live in
		// the TextViews and need updateTabStyles.
		mIndicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		mUnderlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		mDividerColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setTextColorResource(int resId) {
		mTabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	/**
	 * 当前页标签的文字颜色。
	 */
	public void setSelectTextColorResource(int resId) {
		mSelectedTabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}
}
