/*
 * Shows a single route plan received as the Serializable extra "obj": its end stations, time
 * range, duration, station count and a list of its steps through TransportationDetailAdapter.
 * onCreate reads the extra and injects the views before initDatas fills them.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.TransportationDetailAdapter;
import com.zaltavel.mf.domain.TransportationResult;
import com.zaltavel.mf.utils.AbstractActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TransportationDetailActivity extends AbstractActivity {

	private Context mContext;
	@ViewInject(R.id.tr_detail_start)
	private TextView startView;
	@ViewInject(R.id.tr_detail_end)
	private TextView endView;
	@ViewInject(R.id.tr_detail_timelong)
	private TextView timeLongView;
	@ViewInject(R.id.tr_detail_station)
	private TextView stationView;
	@ViewInject(R.id.tr_detail_time)
	private TextView timeView;
	@ViewInject(R.id.trd_listview)
	private ListView listView;
	
	private TransportationResult.Result result;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_transportationdetail);
		// Null when the extra is absent; initDatas then leaves every view empty.
		result = (com.zaltavel.mf.domain.TransportationResult.Result) getIntent().getSerializableExtra("obj");
		ViewUtils.inject(this);
		setTopTitle(R.string.transportation_detail_title);
		setTitleAndRightBtn(getResString(R.string.transportation_detail_title),R.drawable.icon_back_black,0,0);
		
		initView();
		initDatas();
	}
	
	@Override
	protected void rightBtnAction() {
	}
	
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initDatas() {
		if(result!=null){
			try {
				listView.setAdapter(new TransportationDetailAdapter(this, result.scheme));
				
				// The route name is split on dashes, and its first and last parts become the end
				// stations; "A-B-C" shows A and C, and a name with no dash shows the whole name in
				// both views.
				String[] names = result.name.split("-");
				startView.setText(names[0]);
				endView.setText(names[names.length-1]);
				// The start-end time range goes into timeLongView, while the duration in minutes
				// goes into timeView.
				timeLongView.setText(result.startTime+"-"+result.endTime);
				timeView.setText(result.timeLong+"分钟");
				stationView.setText("共"+result.transferCount+"站");
				
			} catch (Exception e) {
				// Any failure leaves the views after the one that threw without text.
				e.printStackTrace();
			}
		}
	}

}
