/*
 * Shows a caller-supplied list of coupon results as rows with an image, a title and a collect
 * toggle. getView binds each row through a Holder kept in the view's tag, and a tap on the toggle
 * area either opens LoginActivity or hands the row's coupon to collectCoupon. collectCoupon sends
 * a GET with the coupon id and the stored uid, then flips that coupon's collected flag on success
 * and redraws the list. The list object is shared with the caller: add appends into it in place,
 * while update swaps in a new reference.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.LoginActivity;
import com.zaltavel.mf.domain.CollectResult;
import com.zaltavel.mf.domain.Coupons.Result;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LoginUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GwifiCouponAndAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so add changes the caller's own list, and the caller's later edits show
	 * only after a redraw.
	 */
	private List<Result> mCoupons;

	public GwifiCouponAndAdapter(Context context, List<Result> coupons) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.mCoupons = coupons;
	}

	/**
	 * Nothing is appended when either list is null, so an adapter built with a null list needs
	 * update before add has any effect.
	 */
	public void add(List<Result> coupons) {
		if (mCoupons != null && coupons != null) {
			mCoupons.addAll(coupons);
			notifyDataSetChanged();
		}
	}

	/**
	 * A null list is accepted here, and getCount then reports zero rows.
	 */
	public void update(List<Result> coupons) {
		mCoupons = coupons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ((mCoupons == null) ? 0 : mCoupons.size());
	}

	@Override
	public Object getItem(int position) {
		return mCoupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same coupon gets a different id after the list shifts.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.adaptr_coupon_and_activity_adapter_layout, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.coupon_activity_image);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.coupon_activity_content_tv);
			holder.zanImageView = (ImageView) convertView.findViewById(R.id.coupon_zan_img);
			holder.vgZan = (ViewGroup) convertView.findViewById(R.id.coupon_zan_rl);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// Clears the bitmap left by the row's previous coupon so it is not shown while
			// ImageLoader fetches the new image.
			holder.imageView.setImageBitmap(null);
		}
		// Captured as final so the click and the network callback act on this coupon object, even
		// if the row is later rebound to another one.
		final Result result = mCoupons.get(position);
		holder.vgZan.setVisibility(View.VISIBLE);
		// Only a flag of exactly 1 shows the toggle as selected; any other value shows it
		// unselected.
		holder.zanImageView.setSelected(result.getCollected() == 1);
		// A new listener is set on every bind, so a recycled row's click targets the coupon it
		// currently shows.
		holder.vgZan.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (LoginUtil.isLogin(context)) {
					collectCoupon(result);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
		ImageLoader.getInstance().displayImage(result.getImg(),
				holder.imageView);
		holder.contentTextView.setText(result.getTitle());
		return convertView;
	}

	/**
	 * The same request serves both collecting and uncollecting; the coupon's local flag decides
	 * which toast is shown and what the flag becomes.
	 */
	private void collectCoupon(final Result result) {
		if (LoginUtil.toLoginIfNotLogin(context)) {
			RequestParams params = new RequestParams();
			params.put("cid", result.getId());
			// The uid comes from the "user_info" preferences and is sent as an empty string when
			// none is stored.
			params.put(
					"uid",
					context.getSharedPreferences("user_info",
							Context.MODE_PRIVATE).getString("uid", ""));
			GwifiCenterClient.get(context,
					"http://app.coupon-center.example/api/coupon/collect", params,
					new LoadCacheResponseLoginouthandler(context,
							new LoadDatahandler() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(String data) {
									super.onSuccess(data);
									try {
										CollectResult collectResult = JSONUtils
												.fromJson(data,
														CollectResult.class);
										// When the server reports a false status, a failure toast
										// is shown and the flag stays unchanged.
										if (collectResult.isStatus()) {
											// 点的那张券（行视图可能已换给别的券用）
											if (result.getCollected() == 0) {
												// A flag of 0 becomes 1 with the collect toast; a
												// flag of 1, or any other value, becomes 0 with the
												// uncollect toast.
												AppUtils.showShortToast(context, R.string.collect_success);
												result.setCollected(1);
											} else {
												AppUtils.showShortToast(context, R.string.uncollect_success);
												result.setCollected(0);
											}
											// Redraws so that every row showing this coupon picks
											// up the new selected state.
											notifyDataSetChanged();
										} else {
											AppUtils.showShortToast(context, R.string.collect_failed);
										}
									} catch (Exception e) {
										// A parse error, or a null parse result that fails on
										// isStatus, ends here with the failure toast and the flag
										// unchanged.
										e.printStackTrace();
										AppUtils.showShortToast(context, R.string.collect_failed);
									}
								}

								@Override
								public void onFailure(String status, String msg) {
									super.onFailure(status, msg);
								}

								@Override
								public void onFinish() {
									super.onFinish();
								}
							}));
		}
	}

	class Holder {
		TextView contentTextView;
		ImageView imageView;
		ImageView zanImageView;
		ViewGroup vgZan;
	}
}
