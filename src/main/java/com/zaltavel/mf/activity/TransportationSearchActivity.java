/*
 * Queries transfer routes between two station ids through TransportationServer.searchCourse and
 * lists the results; tapping a result opens TransportationDetailActivity with that route. Names
 * and ids come from the intent extras "from", "end", "fromId" and "endId", which
 * TransportationActivity sets. The parsed reply is kept in result, and the item-click handler
 * indexes result.result by list position, so that list and the adapter's data stay the same list.
 * The base class's loading dialog covers the request from onStart to onFinish.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.TransportationAdapter;
import com.zaltavel.mf.domain.TransportationResult;
import com.zaltavel.mf.httpparams.TransportationServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TransportationSearchActivity extends AbstractActivity {

	private Context mContext;
	@ViewInject(R.id.tr_listview)
	private ListView listView;
	@ViewInject(R.id.tr_search_start)
	private TextView startView;
	@ViewInject(R.id.tr_search_end)
	private TextView endView;
	
	private String from;
	private String end;
	private String fromId;
	private String endId;
	
	private TransportationAdapter adapter;
	private TransportationResult result;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_transportationsearch);
		// Must run before the views are used just below.
		ViewUtils.inject(this);

		from = getIntent().getStringExtra("from");
		fromId = getIntent().getStringExtra("fromId");
		end = getIntent().getStringExtra("end");
		endId = getIntent().getStringExtra("endId");
		startView.setText(from);
		endView.setText(end);
		
		// The query needs only fromId and endId, which are read above.
		query();
		
		setTitleAndRightBtn(getResString(R.string.transportation_title),R.drawable.icon_back_black,0,0);
		
		initView();
		initDatas();
	}
	
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TransportationSearchActivity.this,TransportationDetailActivity.class);
				Bundle bundle = new Bundle();
				// The route is passed as Serializable under "obj", the key
				// TransportationDetailActivity reads.
				bundle.putSerializable("obj", result.result.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void rightBtnAction() {
	}
	
	private void query(){
		TransportationServer.searchCourse(mContext, fromId, endId,new LoadDatahandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog.show();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				LogUtil.d(this, "查询换乘路线 "+data);
				
				try {
					result = JSONUtils.fromJson(data, TransportationResult.class);
					// A false status shows query_failed, while a null result shows nothing; the
					// adapter is created once, and later replies reuse it through update.
					if(result!=null&&result.status){
						if(adapter==null){
							adapter = new TransportationAdapter(TransportationSearchActivity.this,result.result);
							listView.setAdapter(adapter);
						}else{
							adapter.update(result.result);
						}
					}else{
						if(result!=null)
							AppUtils.showShortToast(mContext, getResources().getString(R.string.query_failed));
					}
				} catch (Exception e) {
					// Parse errors also end in the query_failed toast.
					e.printStackTrace();
					AppUtils.showShortToast(mContext, getResources().getString(R.string.query_failed));
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				LogUtil.d(this, "查询换乘路线 error "+error);
				LogUtil.d(this, "查询换乘路线 message "+message);
				// Shows the handler's failure message as a toast; error is only logged.
				AppUtils.showShortToast(mContext, message);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the dialog opened in onStart.
				mLoadingDialog.dismiss();
			}
		});
	}
}
