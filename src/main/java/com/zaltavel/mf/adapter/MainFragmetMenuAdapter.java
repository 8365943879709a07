/*
 * Builds the home grid from a string array resource: ArrayAdapter inflates each cell and fills
 * tv_name, and this class then sets the icon for the same position.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zaltavel.mf.R;

/**
 * 首页的菜单宫格：名字来自 R.array.main_fragment_menu，顺序与 MainFragment 的点击处理一致
 * （设备管理、流量套餐、充值、交通、汇率、翻译）
 */
public class MainFragmetMenuAdapter extends ArrayAdapter<String> {

	/** 各菜单的图标，与 R.array.main_fragment_menu 一一对应 */
	private static final int[] ICONS = { R.drawable.icon_g_shebei, R.drawable.icon_g_taocan, R.drawable.icon_g_chongzhi,
			R.drawable.icon_g_jiaotong, R.drawable.icon_g_huilv, R.drawable.icon_g_fanyi };

	public MainFragmetMenuAdapter(Context context) {
		super(context, R.layout.list_item_main_fragment_menu, R.id.tv_name, context.getResources().getStringArray(R.array.main_fragment_menu));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The super call handles inflation, recycling and the name text; ICONS needs at least as
		// many entries as the string array, or a later position would run past its end.
		View view = super.getView(position, convertView, parent);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
		return view;
	}
}
