/*
 * Fixed menu built from two parallel constant arrays, one of icons and one of title string ids,
 * both indexed by row position.
 */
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
 * 左侧个人中心菜单：我的消息、我的优惠券、服务与反馈、分享、关于我们
 */
public class MainMenuAdapter extends BaseAdapter {
	/**
	 * ICONS and TITLES share the same index, so adding or reordering an entry means changing both
	 * arrays together.
	 */
	private static final int[] ICONS = {R.drawable.personage_icon_message, R.drawable.personage_icon_coupons,
			R.drawable.personage_icon_service, R.drawable.personage_icon_share, R.drawable.personage_icon_about};
	private static final int[] TITLES = {R.string.my_message, R.string.my_coupons, R.string.service_feedback,
			R.string.share, R.string.about};

	private final LayoutInflater mInflater;

	public MainMenuAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows TITLES, so ICONS must be at least as long.
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id, not the text.
		return TITLES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_main_menu, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tv_menu)).setText(TITLES[position]);
		return convertView;
	}
}
