/*
 * Lists the language names from the translate_language string array and marks the entry at
 * curentPosition with a different text colour. update moves that mark and redraws. Row views are
 * recycled, and their text view is bound by xUtils ViewUtils injection into HoldView.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LanguageDropdownAdapter extends BaseAdapter {

	private String[] mLanguages;

	private Context mContext = null;
	private LayoutInflater mInflater = null;

	public LanguageDropdownAdapter(Context ctx, int position) {
		mContext = ctx;
		curentPosition = position;
		// The row count is fixed at construction to the length of this array.
		mLanguages = mContext.getResources().getStringArray(R.array.translate_language);
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A value of -1 matches no row, because positions start at 0, so no entry is highlighted.
	 */
	private int curentPosition = -1;

	/** 更新列表 */
	public void update(int position) {
		curentPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLanguages.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/** 获取某一位置的ID */
	@Override
	public long getItemId(int position) {
		// Rows are identified only by position, since getItem supplies no object.
		return position;
	}

	/**
	 * 获取某一位置的view
	 * 
	 * @param convertView
	 *            旧的view ,避免重新生成view(将那些卸下屏幕的view重新利用起来)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_exchange, null);
			holdView = new HoldView();
			ViewUtils.inject(holdView, convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		// Both branches set a colour, so a recycled row that was highlighted before is reset to
		// white.
		if (position == curentPosition) {
			holdView.textView.setTextColor(mContext.getResources().getColor(R.color.popcpuponmenu));
		} else {
			holdView.textView.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		holdView.textView.setText(mLanguages[position]);

		return convertView;
	}

	/**
	 * Its single field is filled by ViewUtils.inject from tv_name in the inflated row.
	 */
	private class HoldView {
		@ViewInject(R.id.tv_name)
		TextView textView;
	}

}
