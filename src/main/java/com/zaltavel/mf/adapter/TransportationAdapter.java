/*
 * Lists transit route options. Each row gets a two-digit number starting at 01, the route name,
 * its total minutes, its station count and its start-end time. update swaps in a new list and
 * redraws.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.TransportationResult.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TransportationAdapter extends BaseAdapter {
	private Context mContext = null;
	public List<Result> result;

	public TransportationAdapter(Context context, List<Result> result) {
		mContext = context;
		this.result = result;
	}

	public void update(List<Result> result) {
		this.result = result;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_transportation, null);
			holdView = new HoldView();
			ViewUtils.inject(holdView, convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		Result item = result.get(position);
		holdView.name.setText(item.name);
		// Positions 0 to 8 get a leading zero, so position 0 shows "01" and position 9 shows "10".
		String id=""+(position+1);
		if(position<9){
			id="0"+(position+1);
		}
		holdView.id.setText(id);		
		holdView.name.setText(item.name);
		// The time view shows the minute count, and the timeLong view shows startTime-endTime.
		holdView.time.setText(item.timeLong+"分钟");
		holdView.stationNum.setText("共"+item.transferCount+"站");
		holdView.timeLong.setText(item.startTime+"-"+item.endTime);

		return convertView;
	}

	private class HoldView {
		@ViewInject(R.id.adapter_transportation_id)
		TextView id;// 1.2.3...用来区分
		@ViewInject(R.id.adapter_transportation_name)
		TextView name;
		@ViewInject(R.id.adapter_transportation_time)
		//所需耗费的时间
		TextView time;
		@ViewInject(R.id.adapter_transportation_stationnum)
		TextView stationNum;
		@ViewInject(R.id.adapter_transportation_timelong)
		TextView timeLong;
	}

}
