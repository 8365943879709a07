/*
 * Shows each coupon with its image loaded through the shared ImageLoader, its title, an end-time
 * line and a used or usable label. Rows keep their child views in a ViewHolder tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.MyCoupon;

import java.util.List;

/**
 * 我的优惠券列表：图片、标题、截止日期、是否已使用
 */
public class MyCouponAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<MyCoupon.CouponListItem> mCoupons = null;

	public MyCouponAdapter(Context ctx, List<MyCoupon.CouponListItem> list) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		mCoupons = list;
	}

	@Override
	public int getCount() {
		return (mCoupons != null) ? mCoupons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null here.
		return (mCoupons != null) ? mCoupons.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_my_coupons, parent, false);
			holder = new ViewHolder();
			holder.ivCoupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvValidTime = (TextView) convertView.findViewById(R.id.tv_valid_time);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_content);
			// The holder is stored on the row so a recycled convertView can skip the lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 复用的行先清掉上一张图
			holder.ivCoupon.setImageBitmap(null);
		}

		MyCoupon.CouponListItem coupon = mCoupons.get(position);
		// The loader fills holder.ivCoupon when the image is ready, keyed to this view, so the row
		// shows the coupon of its current position.
		ImageLoader.getInstance().displayImage(coupon.getImg(), holder.ivCoupon);
		holder.tvTitle.setText(coupon.getTitle());
		holder.tvValidTime.setText(mContext.getString(R.string.valid_time) + coupon.getEnd_time());
		// Only a consumed value of 1 counts as used; any other value, such as 0, shows the usable
		// label.
		holder.tvState.setText(coupon.getConsumed() == 1 ? R.string.used : R.string.can_use);
		return convertView;
	}

	/**
	 * Holds the four child views of one row, looked up once at inflation.
	 */
	private class ViewHolder {
		ImageView ivCoupon;
		TextView tvTitle;
		TextView tvValidTime;
		TextView tvState;
	}

}
