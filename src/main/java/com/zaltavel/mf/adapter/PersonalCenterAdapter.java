/*
 * Lists the personal-centre titles from a string array resource through ArrayAdapter and adds the
 * icon for the same position to each row.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zaltavel.mf.R;

/**
 * 个人中心的列表：标题来自 R.array.personal_center_titles，顺序与 PersonalCenterFragment 的点击处理一致
 * （我的优惠券、邀请好友、售后服务）
 */
public class PersonalCenterAdapter extends ArrayAdapter<String> {

	/** 各行的图标，与 R.array.personal_center_titles 一一对应 */
	private static final int[] ICONS = { R.drawable.user_item_youhuiquan, R.drawable.user_item_fenxiangyaoqing_,
			R.drawable.user_item_lianxikefu };

	public PersonalCenterAdapter(Context context) {
		super(context, R.layout.list_item_personal_center, R.id.tv_title, context.getResources().getStringArray(R.array.personal_center_titles));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates list_item_personal_center, recycles it and writes the title into
		// tv_title; ICONS has three entries, so the title array must not be longer.
		View view = super.getView(position, convertView, parent);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
		return view;
	}
}
