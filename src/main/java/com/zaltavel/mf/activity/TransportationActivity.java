/*
 * Entry screen for transfer-route search. Start and end stations are picked in
 * TransportationSelectActivity (request code 1), and each pick stores the station code as the
 * view's tag and its name, prefixed by span, as the text. search checks both tags, saves the pair
 * to the local DbUtils database on a background thread and opens TransportationSearchActivity. On
 * each resume, saved searches are loaded on a worker thread and passed to the UI thread through
 * handler, which fills the history list; tapping a history row replays that search.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.TransportationHistoryAdapter;
import com.zaltavel.mf.dbmodel.TransportationSearchModel;
import com.zaltavel.mf.domain.TransportationResult;
import com.zaltavel.mf.domain.TransportationSelectResult;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 *<b> 功能说明: 快捷换乘 </b> <br>
 */
public class TransportationActivity extends AbstractActivity {

	private Context mContext;
	@ViewInject(R.id.tr_start) private TextView startView;
	@ViewInject(R.id.tr_end) private TextView endView;
	@ViewInject(R.id.tr_listview) private ListView listView;
	
	/**
	 * Two-space prefix for station names; trim() in change and search strips it again before the
	 * text is reused.
	 */
	private String span = "  ";
	private DbUtils dbUtils;
	private List<TransportationSearchModel> models;
	private TransportationHistoryAdapter adapter;
	private TransportationResult result;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_transportation);
		
		// Fills the @ViewInject fields and binds the @OnClick method; it must follow
		// setContentView and come before initView, which uses listView.
		ViewUtils.inject(this);
		// One database handle, shared by saveSearch and selectSearch.
		dbUtils = DbUtils.create(this);
		setTopTitle(R.string.transportation_title);
		setTitleAndRightBtn(getResString(R.string.transportation_title),R.drawable.icon_back_black,0,0);
		
		initView();
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the history includes a search saved before the user left this
		// screen.
		selectSearch();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(this, "requestCode:"+requestCode+" resultCode:"+resultCode+" data:"+data);
		// Request code 1 is the one used in viewClick; data is null when the picker closes without
		// a result.
		if(requestCode==1&&data!=null){
			Bundle bundle = data.getExtras();	
			if(bundle!=null){
				TransportationSelectResult.Result result = (com.zaltavel.mf.domain.TransportationSelectResult.Result) bundle.getSerializable("obj");
				// "index" tells which field was picked and matches viewClick: 1 is the start, 2 is
				// the end. For example, index 2 with station name X sets the end tag to the code
				// and the end text to "  X".
				switch (bundle.getInt("index")) {
					case 1:
						startView.setTag(Integer.valueOf(result.Station.code));
						startView.setText(span+result.Station.Name);
						break;
					case 2:
						endView.setTag(Integer.valueOf(result.Station.code));
						endView.setText(span+result.Station.Name);
						break;
	
					default:
						break;
				}			
			}
		}
	}
	
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		// Replays a saved search with its stored names and ids, skipping the tag checks in search;
		// models is the list the adapter was built from, so the row position indexes it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(TransportationActivity.this,TransportationSearchActivity.class);
					intent.putExtra("from", models.get(position).start);
					intent.putExtra("end", models.get(position).end);
					intent.putExtra("fromId", models.get(position).startId);
					intent.putExtra("endId", models.get(position).endId);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void rightBtnAction() {
	}
	
	/**
	 * Bound by ViewUtils.inject; both fields open the same picker and differ only in index and
	 * title.
	 */
	@OnClick(value={R.id.tr_start,R.id.tr_end})
	public void viewClick(View v){
		Intent intent = new Intent(this,TransportationSelectActivity.class);
		switch (v.getId()) {
		case R.id.tr_start:
			intent.putExtra("index", 1);
			intent.putExtra("title", getResString(R.string.search_start));
			break;
		case R.id.tr_end:
			intent.putExtra("index", 2);
			intent.putExtra("title", getResString(R.string.search_end));
			break;
		}
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Swaps both tag and text between the fields; the texts are trimmed before the prefix is added
	 * back, so "  A" and "  B" become "  B" and "  A" without the spaces building up.
	 */
	public void change(View view){
		try {
			Object fromTag = startView.getTag();
			Object toTag = endView.getTag();
			String fromValue = startView.getText().toString().trim();
			String toValue = endView.getText().toString().trim();
			startView.setTag(toTag);
			startView.setText(span+toValue);
			endView.setTag(fromTag);
			endView.setText(span+fromValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public  void search(View v){
		Object from = startView.getTag();
		Object to = endView.getTag();
		// The tag decides whether a station was chosen; it is set only from a picker result or by
		// a swap, never by typing.
		if(from==null||from.toString().trim().equals("")){
			AppUtils.showShortToast(this,getResString(R.string.search_start_msg));
			return;
		}
		if(to==null||to.toString().trim().equals("")){
			AppUtils.showShortToast(this,getResString(R.string.search_end_msg));
			return ;
		}
		
		// Runs on its own thread, so the database write may finish after the next screen has
		// started.
		saveSearch();
		
		Intent intent =new Intent(this,TransportationSearchActivity.class);
		// Names are trimmed here, so the next screen gets them without the span prefix.
		intent.putExtra("from",startView.getText().toString().trim());
		intent.putExtra("end",endView.getText().toString().trim());
		intent.putExtra("fromId",from.toString());
		intent.putExtra("endId",to.toString());
		startActivity(intent);
	}
	
	
	
	public void saveSearch() {
		new Thread(){
			@Override
			public void run() {
				try {
					// The texts are not trimmed here, so the saved start and end keep the span
					// prefix, and a history replay passes them on with it.
					String startId = startView.getTag().toString();
					String endId = endView.getTag().toString();
					String start = startView.getText().toString();
					String end = endView.getText().toString();
					TransportationSearchModel model = new TransportationSearchModel(start,end,startId,endId);
					dbUtils.saveOrUpdate(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Created when the activity is built on the main thread, so handleMessage runs on the UI
	 * thread; 1 is the only message code handled, sent by selectSearch. The first load creates and
	 * sets the adapter, and later loads only call update.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(adapter==null){
					adapter = new TransportationHistoryAdapter(TransportationActivity.this, models);
					listView.setAdapter(adapter);
				}else{
					adapter.update(models);
				}
			}
		};
	};
	
	public void selectSearch() {
		new Thread(){
			@Override
			public void run() {
				try {
					// Replaces models with the full saved list; the list is then shown through
					// handler because views must not be touched from this thread.
					models = dbUtils.findAll(TransportationSearchModel.class);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
