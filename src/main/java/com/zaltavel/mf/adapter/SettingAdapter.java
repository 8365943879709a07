package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;

/**
 * 设置页的列表：标题来自 R.array.setting_titles（修改密码、清除缓存、关于）
 */
public class SettingAdapter extends BaseAdapter {

	private Context mContext = null;
	private String[] mTitles = null;

	public SettingAdapter(Context context) {
		mContext = context;
		mTitles = context.getResources().getStringArray(R.array.setting_titles);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_setting, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(mTitles[position]);
		return convertView;
	}
}
