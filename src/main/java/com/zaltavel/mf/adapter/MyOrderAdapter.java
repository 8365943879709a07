/*
 * Shows order records whose row controls depend on a single tab index applied to all rows. On tab
 * 2 the pay button is hidden, and type 3 orders get a logistics button that opens
 * FindDeviceActivity. On other tabs the pay button opens PayActivity for types 1 and 3 or
 * PackagePayActivity for type 4, passing the order's number, type, extend id and fee. The
 * constructor, add and update each set the tab index together with the data.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.FindDeviceActivity;
import com.zaltavel.mf.activity.PackagePayActivity;
import com.zaltavel.mf.activity.PayActivity;
import com.zaltavel.mf.domain.MyOrderListResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private int tabIndex; // tab页面标记
	private Context mContext = null;
	/**
	 * Always formats two decimals, e.g. a fee of 1999 is shown as "19.99".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private List<MyOrderListResult.Result.Record> records; // 订单列表

	public MyOrderAdapter(Context ctx, List<MyOrderListResult.Result.Record> list, int tabIndex) {
		mContext = ctx;
		records = list;
		this.tabIndex = tabIndex;
	}

	/**
	 * The tab index changes even when nothing is appended, but no redraw happens unless both lists
	 * are non-null.
	 */
	public void add(List<MyOrderListResult.Result.Record> additionList, int tabIndex) {
		this.tabIndex = tabIndex;
		if (records != null && additionList != null) {
			records.addAll(additionList);
			notifyDataSetChanged();
		}
	}

	/** 更新列表 */
	public void update(List<MyOrderListResult.Result.Record> newList, int tabIndex) {
		this.tabIndex = tabIndex;
		if (records != null) {
			records.clear();
		}
		records = newList;
		notifyDataSetChanged();
	}

	/**
	 * Removes by index from the list this adapter holds.
	 */
	public void remove(int position) {
		if (records != null) {
			records.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (records == null) ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myorderadapter, null);
			holdView = new HoldView();
			ViewUtils.inject(holdView, convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final MyOrderListResult.Result.Record record = records.get(position);

		// 只有待收货时，才会有物流状态
		if (tabIndex == 2) {
			holdView.pay.setVisibility(View.GONE);

			if (record.type == 3) {
				holdView.wuliu.setVisibility(View.VISIBLE);
				holdView.wuliu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext, FindDeviceActivity.class);
						// The order's extend id is passed as a string under the device_order_id
						// key.
						intent.putExtra("device_order_id", record.extend_id + "");
						mContext.startActivity(intent);

					}
				});
			} else {
				// The button is hidden explicitly because a recycled row may still have it visible
				// from a type 3 order.
				holdView.wuliu.setVisibility(View.GONE);
			}
		} else {
			holdView.pay.setVisibility(View.VISIBLE);
			holdView.wuliu.setVisibility(View.GONE);

		}

		holdView.title.setText(record.getProduct_title());
		int total_fee = record.getTotal_fee();
		// The fee is an integer in hundredths, so 1999 / 100.0 gives 19.99 before formatting.
		final String value = df.format(total_fee / 100.0);
		holdView.price.setText("￥" + value);
		holdView.num.setText("订单号：" + record.getOrder_num());
		// The listener is set even when the pay button is hidden, so it is always current if the
		// button shows again.
		holdView.pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = null;
				// Types 1 and 3 pass the formatted fee string, and type 4 passes the raw integer
				// fee; any other type creates no intent, so the tap does nothing.
				switch (record.type) {
				case 1:
					i = new Intent(mContext, PayActivity.class);
					i.putExtra("total_fee", value);
					break;
				case 3:
					i = new Intent(mContext, PayActivity.class);
					i.putExtra("total_fee", value);
					break;
				case 4:
					i = new Intent(mContext, PackagePayActivity.class);
					i.putExtra("total_fee", record.total_fee);
					break;
				}
				if (i != null) {
					i.putExtra("order_num", record.order_num + "");
					i.putExtra("type", record.type);
					i.putExtra("extend_id", record.extend_id);
					mContext.startActivity(i);
				}
			}

		});

		return convertView;
	}

	/**
	 * Fields are bound by ViewUtils.inject from the myorderadapter row layout.
	 */
	private class HoldView {
		@ViewInject(R.id.myorderadapter_title)
		TextView title; // 订单标题

		@ViewInject(R.id.myorderadapter_price)
		TextView price; // 价格

		@ViewInject(R.id.myorderadapter_pay)
		ImageView pay; // 支付按钮

		@ViewInject(R.id.myorderadapter_num)
		TextView num; // 订单编号

		@ViewInject(R.id.myorderadapter_wuliu)
		Button wuliu; // 物流状态
	}

}
