package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;

/**
 * 个人中心的列表：标题来自 R.array.personal_center_titles，顺序与 PersonalCenterFragment 的点击处理一致
 * （我的优惠券、邀请好友、售后服务）
 */
public class PersonalCenterAdapter extends BaseAdapter {

	/** 各行的图标，与 R.array.personal_center_titles 一一对应 */
	private static final int[] ICONS = { R.drawable.user_item_youhuiquan, R.drawable.user_item_fenxiangyaoqing_,
			R.drawable.user_item_lianxikefu };

	private Context mContext = null;
	private String[] mTitles = null;

	public PersonalCenterAdapter(Context context) {
		mContext = context;
		mTitles = context.getResources().getStringArray(R.array.personal_center_titles);
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_personal_center, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(mTitles[position]);
		return convertView;
	}
}
