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
 * 首页的菜单宫格：名字来自 R.array.main_fragment_menu，顺序与 MainFragment 的点击处理一致
 * （设备管理、流量套餐、充值、交通、汇率、翻译）
 */
public class MainFragmetMenuAdapter extends BaseAdapter {

	/** 各菜单的图标，与 R.array.main_fragment_menu 一一对应 */
	private static final int[] ICONS = { R.drawable.icon_g_shebei, R.drawable.icon_g_taocan, R.drawable.icon_g_chongzhi,
			R.drawable.icon_g_jiaotong, R.drawable.icon_g_huilv, R.drawable.icon_g_fanyi };

	private Context mContext = null;
	private String[] mNames = null;

	public MainFragmetMenuAdapter(Context context) {
		mContext = context;
		mNames = context.getResources().getStringArray(R.array.main_fragment_menu);
	}

	@Override
	public int getCount() {
		return mNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_main_fragment_menu, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mNames[position]);
		return convertView;
	}
}
