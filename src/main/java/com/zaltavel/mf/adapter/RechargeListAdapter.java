/*
 * Lists recharge records, each with its content, its amount in yuan and its generation date. The
 * list starts null and is set through update, or through addAll, which appends in place when both
 * lists exist.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.RechargeListResult.RechargeRecord;
import com.zaltavel.mf.utils.Constants;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class RechargeListAdapter extends BaseAdapter {
	private List<RechargeRecord> datas;
	private Context context;
	private DecimalFormat df =new DecimalFormat("0.00");
	public RechargeListAdapter(Context context) {
		this.context=context;
	}
	public void addAll(List<RechargeRecord> alls){
		// When datas is null the incoming list becomes datas; when alls is null, update is called
		// with the current list, which only redraws.
		if(datas!=null&&alls!=null){
			datas.addAll(alls);
			notifyDataSetChanged();
		}else{
			this.update(datas==null?alls:datas);
		}
	}
	public void update(List<RechargeRecord> datas){
		this.datas=datas;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return datas==null?null:datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView=null;
		if (convertView == null) {
			holdView=new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_rechargelist, null);
			ViewUtils.inject(holdView, convertView);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		holdView.content.setText(datas.get(position).content);
		// total_fee is divided by 100 and printed with two decimals, so 1500 shows as "15.00元".
		holdView.price.setText(df.format(datas.get(position).total_fee/100.0)+ "元");
		// gen_time is passed to Date as epoch milliseconds; if formatting throws, the value is
		// logged and the field is cleared so a recycled row shows no old date.
		try {
			holdView.time.setText(Constants.dateYYYYMMDD.format(new Date(datas
					.get(position).gen_time)));
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(this,"exception time:"+datas.get(position).gen_time);
			holdView.time.setText("");
		}
		return convertView;
	}

	private class HoldView {
		@ViewInject(R.id.adapter_rechargelist_content)
		TextView content;
		@ViewInject(R.id.adapter_rechargelist_price)
		TextView price;
		@ViewInject(R.id.adapter_rechargelist_time)
		TextView time;
	}
}
