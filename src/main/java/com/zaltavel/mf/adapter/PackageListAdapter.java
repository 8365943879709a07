/*
 * Shows package records two per row in a list. getCount turns the record count into a row count,
 * and getView maps row p to records 2p and 2p+1, hiding the right cell when an odd count leaves
 * the last row with one record. setData fills the left or right half of a recycled ViewHolder and
 * attaches ViewClick listeners. Those listeners pass the record to the detail screen or, for buy
 * taps, through login and device-binding checks to the payment screen. add appends to the shared
 * list in place and update swaps it, and both then redraw.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.BindDeviceActivity;
import com.zaltavel.mf.activity.LoginActivity;
import com.zaltavel.mf.activity.PackageDetailActivity;
import com.zaltavel.mf.activity.PackagePayActivity;
import com.zaltavel.mf.domain.PackageListResult.RetMsg.Record;
import com.zaltavel.mf.utils.LoginUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 包列表适配器
 */
public class PackageListAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<Record> mRecoreds = null;
	/**
	 * Always prints two decimals; setData divides the price by 100 first.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Keeps the caller's list object itself, so a later add appends to that same list.
	 */
	public PackageListAdapter(Context context, List<Record> records) {
		mContext = context;
		mRecoreds = records;
		mInflater = LayoutInflater.from(mContext);
	}

	
	/**
	 * 追加数据
	 * 
	 * @param addRecords
	 */
	public void add(List<Record> addRecords) {
		// Nothing is appended when either list is null, so a null starting list can only be
		// replaced through update.
		if (mRecoreds != null && addRecords != null) {
			mRecoreds.addAll(addRecords);
			notifyDataSetChanged();
		}
	}

	public void update(List<Record> records) {
		mRecoreds = records;
		notifyDataSetChanged();
	}

	/**
	 * For 5 records this gives 5/2 + 5%2 = 2 + 1 = 3 rows.
	 */
	@Override
	public int getCount() {
		// 一行显示两个item, 如果总数为奇数, 则最后一个要再占一行
		return mRecoreds != null ? mRecoreds.size() / 2 + mRecoreds.size() % 2
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return mRecoreds != null ? mRecoreds.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and injects only when no recycled row is offered; otherwise the holder kept as
		// the view's tag is reused, so every field below must be set again on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_package_list,
					parent, false);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Record record1 = null;
		Record record2 = null;
		if (mRecoreds.size() % 2 == 0) { // 被2整除的话，则刚好能平均放置
			// Row p shows records 2p and 2p+1; with 6 records, row 2 shows indices 4 and 5.
			record1 = mRecoreds.get(position * 2);
			record2 = mRecoreds.get((position * 2 + 1));
			setData(holder, record1, 1);
			setData(holder, record2, 2);
			// A recycled view may come from a short last row, so item2 is made visible again.
			holder.item2.setVisibility(View.VISIBLE);

		} else {
			// With 5 records getCount is 3, so row 2 takes index 4 alone, and the right cell is
			// made INVISIBLE, which keeps its space in the row.
			if (position == getCount() - 1) { // 最后那个只添加一个item到现有的固定item中
				record1 = mRecoreds.get((position * 2));
				setData(holder, record1, 1);
				holder.item2.setVisibility(View.INVISIBLE);
			} else {
				record1 = mRecoreds.get((position * 2));
				record2 = mRecoreds.get((position * 2 + 1));
				setData(holder, record1, 1);
				setData(holder, record2, 2);
				// Undoes the INVISIBLE set above in case this recycled view last served the short
				// final row.
				holder.item2.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	// 设置, 赋值
	public void setData(ViewHolder holder, Record record, int column) {
		// 250 / 100.0 gives 2.5, which prints as "2.50".
		String priceText = df.format(record.getPrice() / 100.0);

		// column picks which half of the holder is filled; any value other than 1 or 2 changes
		// nothing.
		if (column == 1) {
			holder.title1.setText(record.getName());
			holder.area1.setText(record.getCountry_name());
			holder.price1.setText("￥" + priceText);
			ImageLoader.getInstance().displayImage(record.getSmall_image(),
					holder.img1);
			// New listeners replace those of the record this recycled view showed before; the
			// whole cell opens details (mode 1), while the buy icon, title and price start the
			// purchase flow (mode 2).
			holder.item1.setOnClickListener(new ViewClick(mContext, record, 1));
			holder.buy1.setOnClickListener(new ViewClick(mContext, record, 2));
			holder.title1.setOnClickListener(new ViewClick(mContext, record, 2));
			holder.price1.setOnClickListener(new ViewClick(mContext, record, 2));

		} else if (column == 2) {
			holder.title2.setText(record.getName());
			holder.area2.setText(record.getCountry_name());
			holder.price2.setText("￥" + priceText);
			ImageLoader.getInstance().displayImage(record.getSmall_image(),
					holder.img2);
			holder.item2.setOnClickListener(new ViewClick(mContext, record, 1));
			holder.buy2.setOnClickListener(new ViewClick(mContext, record, 2));
			holder.title2.setOnClickListener(new ViewClick(mContext, record, 2));
			holder.price2.setOnClickListener(new ViewClick(mContext, record, 2));
		}

	}

	private static class ViewClick implements OnClickListener {
		private Context mContext;
		private Record record;
		private int mode;

		// mode 1:点击每个item, 2:点击购买
		public ViewClick(Context mContext, Record record, int mode) {
			this.mContext = mContext;
			this.record = record;
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Mode 2 sends a logged-out user to login, then sends a user whose stored imei is
			// empty to device binding, and opens payment only when both checks pass.
			switch (mode) {
			case 1:
				intent = new Intent(mContext, PackageDetailActivity.class);
				break;
			case 2:
				if (!LoginUtil.isLogin(mContext)) {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
					return;
				}
				if("".equals(LoginUtil.getUserInfo(mContext, "imei"))){
					mContext.startActivity(new Intent(mContext, BindDeviceActivity.class));
					return;
				}
				intent = new Intent(mContext, PackagePayActivity.class);
				break;

			default:
				break;
			}
			// The screen that opens gets the record as a serializable extra under the key
			// "record".
			Bundle bundle = new Bundle();
			bundle.putSerializable("record", record);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
	private class ViewHolder {
		// 左侧的item
		@ViewInject(R.id.tv_package_item1)
		View item1;

		@ViewInject(R.id.tv_package_title1)
		TextView title1;

		@ViewInject(R.id.tv_package_area1)
		TextView area1;

		@ViewInject(R.id.tv_package_price1)
		TextView price1;

		@ViewInject(R.id.tv_package_img1)
		ImageView img1;

		@ViewInject(R.id.tv_package_buy1)
		ImageView buy1;

		// 右侧的item
		@ViewInject(R.id.tv_package_item2)
		View item2;

		@ViewInject(R.id.tv_package_title2)
		TextView title2;

		@ViewInject(R.id.tv_package_area2)
		TextView area2;

		@ViewInject(R.id.tv_package_price2)
		TextView price2;

		@ViewInject(R.id.tv_package_img2)
		ImageView img2;

		@ViewInject(R.id.tv_package_buy2)
		ImageView buy2;

	}
}
