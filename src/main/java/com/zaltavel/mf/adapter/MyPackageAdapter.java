/*
 * Shows package records, one row each, with the package name, its valid time and its expire time
 * formatted as dates by AppUtils. Rows reuse inflated views through a ViewHolder kept in the
 * view's tag. The list is held by reference, and there is no method to replace or extend it.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.MyPackageResult;
import com.zaltavel.mf.utils.AppUtils;

import java.util.Date;
import java.util.List;

public class MyPackageAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<MyPackageResult.RetMsg.Record> mPackages = null;

	public MyPackageAdapter(Context ctx,
			List<MyPackageResult.RetMsg.Record> list) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		mPackages = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView never reads from it.
		return (mPackages != null) ? mPackages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mPackages != null) ? mPackages.get(position) : null;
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
			// Inflating against the parent without attaching keeps the parent's layout parameters
			// for the row.
			convertView = mInflater.inflate(R.layout.list_item_my_package,
					parent, false);
			holder = new ViewHolder();
			holder.tvPackageName = (TextView) convertView
					.findViewById(R.id.tv_package_name);
			holder.tvValidTime = (TextView) convertView
					.findViewById(R.id.tv_valid_time);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.tv_package_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 读取数据
		MyPackageResult.RetMsg.Record packageValue = mPackages.get(position);
		// 配置信息
		holder.tvPackageName.setText(packageValue.getName());
		// The valid time is read as milliseconds since the epoch by the Date(long) constructor.
		holder.tvValidTime.setText(AppUtils.getDateStringFromDate(new Date(
				packageValue.getValid_time())));
		// The state view shows the expire time, converted to a date the same way.
		holder.tvState.setText(AppUtils.getDateStringFromDate(new Date(
				packageValue.getExpire_time())));
		return convertView;
	}

	/**
	 * These three text views are looked up once per inflated row and reused through the tag.
	 */
	private class ViewHolder {
		TextView tvPackageName;
		TextView tvValidTime;
		TextView tvState;
	}

}
