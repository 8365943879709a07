/*
 * Supplies a ListView built from this view's own layout attributes as the child that the
 * pull-to-refresh base pulls, and forwards scroll listeners to it.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。布局里写的列表属性（分隔线等）交给内部的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBaseView<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// 不与外层视图同 id
		lv.setId(android.R.id.list);
		return lv;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// The listener goes to the inner list and replaces any listener set before.
		mRefreshableView.setOnScrollListener(listener);
	}
}
