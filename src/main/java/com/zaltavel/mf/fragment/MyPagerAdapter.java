/*
 * Banner pager adapter that hands a ready-made list of views straight to GwifiViewPagerAdapter.
 */
package com.zaltavel.mf.fragment;

import android.view.View;

import com.zaltavel.mf.adapter.GwifiViewPagerAdapter;

import java.util.List;

/**
 * 首页轮播广告的适配器：每条广告一个现成的 View
 */
public class MyPagerAdapter extends GwifiViewPagerAdapter {

    public MyPagerAdapter(List<View> views) {
        super(views);
    }
}
