/*
 * Shows one route's segments as a vertical timeline. Each segment gets a row with its start
 * station, departure time, line name and minutes on board. One extra final row shows the last
 * segment's end station and arrival time. The first row and the final row use their own time
 * colors, and the final row hides the connecting line.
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
import com.zaltavel.mf.domain.TransportationResult.Result.Scheme;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TransportationDetailAdapter extends BaseAdapter {
	private Context mContext = null;
	public List<Scheme> result;
	public TransportationDetailAdapter(Context context, List<Scheme> result) {
		mContext = context;
		this.result = result;
	}
	/**
	 * A null or empty list gives 0 rows rather than 1, so the end row never shows without a
	 * segment; 3 segments give 4 rows.
	 */
	@Override
	public int getCount() {
		// 每段的起点各一行, 再加上终点一行
		return result==null||result.isEmpty()?0:result.size()+1;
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
					R.layout.adapter_transportationdetail, null);
			holdView = new HoldView();
			ViewUtils.inject(holdView, convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Positions below the size are segment starts; the one position equal to the size is the
		// end row.
		if(position < result.size()){
			// Both branches set the line, the time color and the way text, because one recycled
			// view can serve a start row and then the end row.
			holdView.line.setVisibility(View.VISIBLE);
			if(position == 0){
				holdView.time.setTextColor(mContext.getResources().getColor(R.color.tr_detail_start));
			}else{
				holdView.time.setTextColor(mContext.getResources().getColor(R.color.txt_3));
			}
			Scheme scheme = result.get(position);
			holdView.value.setText(scheme.stationNameStart);
			holdView.way.setText(scheme.typicalName+scheme.timeOnBoard+"分钟");
			holdView.time.setText(scheme.departureTime);
		}else{
			holdView.line.setVisibility(View.GONE);
			holdView.time.setTextColor(mContext.getResources().getColor(R.color.tr_detail_end));
			// With 3 segments, position 3 reads segment 2's stationNameEnd and arrivalTime.
			Scheme scheme = result.get(result.size()-1);
			holdView.value.setText(scheme.stationNameEnd);
			holdView.time.setText(scheme.arrivalTime);
			holdView.way.setText("");
		}
		return convertView;
	}
	private class HoldView{
		@ViewInject(R.id.adapter_transportationdetail_circle)
		ImageView circle;
		@ViewInject(R.id.adapter_transportationdetail_value)
		TextView value;//具体值
		@ViewInject(R.id.adapter_transportationdetail_time)
		TextView time;
		@ViewInject(R.id.adapter_transportationdetail_way)
		TextView way;//路径和耗费的时间
		@ViewInject(R.id.adapter_transportationdetail_line)
		View line;
	}
}
