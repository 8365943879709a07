/*
 * Supplies a SwipeMenuListView, built from this view's own layout attributes, as the child that
 * the pull-to-refresh base pulls, and forwards scroll listeners to it.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.zaltavel.mf.view.swipemenu.SwipeMenuListView;

/**
 * 可下拉刷新、行可左滑出菜单的列表。
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshBaseView<SwipeMenuListView> {

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		// Receives the same attribute set as this view, so list settings written on this view in
		// the layout reach the inner list.
		SwipeMenuListView lv = new SwipeMenuListView(context, attrs);
		// 不与外层视图同 id
		lv.setId(android.R.id.list);
		return lv;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// The listener goes straight to the inner list.
		mRefreshableView.setOnScrollListener(listener);
	}
}
