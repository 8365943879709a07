/*
 * Supplies the settings list with one row per string in the setting_titles array, each string
 * written into the tv_title view of the list_item_setting layout.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zaltavel.mf.R;

/**
 * 设置页的列表：标题来自 R.array.setting_titles（修改密码、清除缓存、关于）
 */
public class SettingAdapter extends ArrayAdapter<String> {

	public SettingAdapter(Context context) {
		super(context, R.layout.list_item_setting, R.id.tv_title, context.getResources().getStringArray(R.array.setting_titles));
	}
}
