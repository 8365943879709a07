/*
 * Shows bill records, one row each, with the payment type text and the payment time. Rows reuse
 * inflated views through a ViewHolder stored in the view's tag. The record list is kept by
 * reference and has no update method, so changes to it appear only after the caller requests a
 * redraw.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.MyBill;

import java.util.List;

/**
 * 我的账单列表适配器
 * 
 */
public class MyBillAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MyBill.RetResult.Record> mRecords;

	/**
	 * 构造方法
	 * 
	 * @param pContext
	 *            活动上下文
	 * @param pData
	 *            数据
	 */
	public MyBillAdapter(Context pContext, List<MyBill.RetResult.Record> pData) {
		mInflater = LayoutInflater.from(pContext);
		mRecords = pData;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked to read from it.
		return (mRecords != null) ? mRecords.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mRecords != null) ? mRecords.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明视图组件
		ViewHolder holder;

		// 初始化视图组件
		if (convertView == null) {
			// Passing the parent with false gives the row the parent's layout parameters without
			// attaching it; the list attaches it itself.
			convertView = mInflater.inflate(R.layout.list_item_my_bill, parent,
					false);
			holder = new ViewHolder();
			holder.tvPayType = (TextView) convertView
					.findViewById(R.id.tv_pay_type);
			holder.tvPayTime = (TextView) convertView
					.findViewById(R.id.tv_pay_time);
			holder.tvPayMoney = (TextView) convertView
					.findViewById(R.id.tv_pay_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 读取数据
		MyBill.RetResult.Record record = mRecords.get(position);
		// 配置组件
		holder.tvPayType.setText(record.getPayment_typeString());
		holder.tvPayTime.setText(record.getPayment_time());
		// The amount view is set to empty text for every row, including recycled ones.
		holder.tvPayMoney.setText(null);

		return convertView;
	}

	/**
	 * 组件缓存类
	 * 
	 */
	private class ViewHolder {
		/**
		 * These three text views are looked up once per inflated row and then reused through the
		 * tag.
		 */
		TextView tvPayType;
		TextView tvPayTime;
		TextView tvPayMoney;
	}
}
