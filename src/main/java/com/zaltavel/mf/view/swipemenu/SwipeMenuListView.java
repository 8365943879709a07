/*
 * Makes a ListView whose rows slide left to reveal a row of buttons. setAdapter wraps the caller's
 * adapter so that each row view sits inside a MenuRow. MenuRow lays the content out at the list's
 * width, places the menu just past its right edge, and reveals the menu by scrolling itself
 * sideways. Touch handling records the row under ACTION_DOWN, claims the gesture once the movement
 * turns mostly horizontal, clamps the drag between zero and the menu width, and on release snaps
 * the row open or shut. Only one open row is remembered, and it closes when a touch starts on
 * another row.
 */
package com.zaltavel.mf.view.swipemenu;

import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 行可左滑出菜单的 ListView。每行包在一个横向的容器里，内容右侧是 {@link SwipeMenuCreator} 建出的菜单；
 * 横向拖动一行即滚动该容器，拖过菜单宽度一半松手则展开。点菜单项回调 {@link OnMenuItemClickListener}，
 * 回调返回 false 时收起菜单。
 */
public class SwipeMenuListView extends ListView {

    /** 菜单项点击回调，position 为该行在适配器中的位置，index 为菜单项序号 */
    public interface OnMenuItemClickListener {
        /**
         * Returning true keeps the row's menu open; returning false, or having no listener, closes
         * it after the click.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator = null;
    private OnMenuItemClickListener mOnMenuItemClickListener = null;

    /**
     * Sideways distance in pixels a finger must pass before a drag counts as a swipe, taken from
     * the device's scaled touch slop.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** 手指按下的行 */
    private MenuRow mTouchRow = null;
    /** 菜单已展开的行 */
    private MenuRow mOpenRow = null;
    /**
     * True from the moment a horizontal drag is recognised until the finger lifts or the gesture
     * is cancelled; while it is set, onTouchEvent consumes every event.
     */
    private boolean mSwiping = false;
    /**
     * Scroll offset of the touched row when the swipe began, so dragging a row that is already
     * open continues from its open position.
     */
    private int mStartScroll;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Every gesture passes through here, even when a child will take it, so the touched row
        // and start point are always refreshed.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (action == MotionEvent.ACTION_MOVE && startSwipeIfHorizontal(ev)) {
            // Returning true takes the rest of the gesture away from the row's children, so their
            // clicks do not fire.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && !mSwiping && startSwipeIfHorizontal(ev)) {
            // 列表自己的点击、长按和滚动就此取消
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Moving the finger left increases the scroll. Example: the row starts closed at 0 and
            // the finger moves from 300 to 220, so x = 0 - (-80) = 80 and 80 px of menu show; the
            // clamp keeps the value between zero and the menu width.
            int x = mStartScroll - (int) (ev.getX() - mDownX);
            mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.getMenuWidth())), 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSwiping = false;
            // Releasing past half the menu opens it fully. Example: with a menu 200 px wide, a
            // scroll of 101 opens it and a scroll of 100 closes it.
            if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                mTouchRow.scrollTo(mTouchRow.getMenuWidth(), 0);
                mOpenRow = mTouchRow;
            } else {
                mTouchRow.close();
            }
        }
        return true;
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // Subtracting the first visible position turns the adapter position into a child index;
        // touches on empty space or on rows that are not MenuRows leave no row to swipe.
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
        // 按到别的行时收起已展开的菜单
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.close();
        }
    }

    /**
     * 横向移动过触摸阈值（且横向为主）时开始滑动按下的行。
     */
    private boolean startSwipeIfHorizontal(MotionEvent ev) {
        // No swipe starts if one is already running, if no row was touched, or if the row's menu
        // width is zero; the current state is returned unchanged.
        if (mSwiping || mTouchRow == null || mTouchRow.getMenuWidth() == 0) {
            return mSwiping;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // The move must pass the slop and be more sideways than vertical. Example: with a slop of
        // 16, dx 20 and dy 10 start a swipe, while dx 20 and dy 30 leave the gesture to vertical
        // scrolling.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            // Moving the start point here keeps the row from jumping by the slop distance on its
            // first drag step.
            mDownX = ev.getX();
            mStartScroll = mTouchRow.getScrollX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mSwiping;
    }

    /**
     * 一行：左边是适配器给的内容（与列表同宽），右边紧接着菜单，靠横向滚动露出菜单。
     */
    private class MenuRow extends ViewGroup {
        private View mContent = null;
        private LinearLayout mMenuView = null;
        private SwipeMenu mMenu = null;
        /**
         * The creator this menu was built from; comparing it with the list's current creator
         * rebuilds menus on rebind after setMenuCreator changes.
         */
        private SwipeMenuCreator mCreator = null;
        /**
         * Updated on every rebind, so a menu click reports the position the recycled row currently
         * shows.
         */
        private int mPosition;

        MenuRow(Context context) {
            super(context);
        }

        void bind(View content, int position) {
            // The wrapped adapter may return the same content view; only a different view is
            // swapped in, and it is always kept at child index zero.
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
            mPosition = position;
            if (mCreator != mMenuCreator) {
                buildMenu();
            }
            scrollTo(0, 0);
        }

        private void buildMenu() {
            if (mMenuView != null) {
                removeView(mMenuView);
                mMenuView = null;
            }
            mCreator = mMenuCreator;
            // Without a creator the row has no menu, its menu width stays zero, and
            // startSwipeIfHorizontal never swipes it.
            if (mCreator == null) {
                return;
            }
            mMenu = new SwipeMenu();
            mCreator.create(mMenu);
            mMenuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = mMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView v = new ImageView(getContext());
                v.setScaleType(ImageView.ScaleType.CENTER);
                v.setImageDrawable(item.getIcon());
                v.setBackgroundDrawable(item.getBackground());
                final int index = i;
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        if (!keepOpen) {
                            close();
                        }
                    }
                });
                mMenuView.addView(v, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        int getMenuWidth() {
            // Based on the measured width, so the value is zero until the row has been measured;
            // with fixed item widths it is their sum, for example 90 + 120 = 210.
            return mMenuView == null ? 0 : mMenuView.getMeasuredWidth();
        }

        void close() {
            scrollTo(0, 0);
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (mContent != null) {
                LayoutParams lp = mContent.getLayoutParams();
                // The content is forced to the list's exact width, so the menu laid out after it
                // stays off-screen until the row scrolls.
                mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
                height = mContent.getMeasuredHeight();
            }
            if (mMenuView != null) {
                mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            // The row reports only the content's width; the menu lies outside these bounds and
            // shows only through scrolling.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (mContent != null) {
                mContent.layout(0, 0, width, height);
            }
            if (mMenuView != null) {
                // The menu begins at the row's right edge, so a scroll equal to the menu width
                // brings its right edge flush with the row's.
                mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
            }
        }
    }

    /**
     * 包装调用者的适配器，把每行放进 {@link MenuRow}；数据、类型和观察者都交给原适配器。
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Any view that is not a MenuRow, including null, gets a new row, so only rows made
            // here are reused.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            // The row's previous content is passed to the wrapped adapter as its convert view, so
            // the caller's own view recycling still works.
            row.bind(mAdapter.getView(position, row.mContent, parent), position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // The list recycles rows by the wrapped adapter's types, so a reused row holds content
            // of a matching type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
