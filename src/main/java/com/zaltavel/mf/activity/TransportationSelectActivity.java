/*
 * A keyword search screen for stations. Each edit of keyView calls query, which sends the trimmed
 * text to TransportationServer.stationLight. A parsed response whose status is true replaces
 * result and either creates the adapter or refreshes it. Tapping a row puts that entry and the
 * launch-time index into the launching intent, returns it with result code 1 and finishes. A
 * failed status, a parse error or a network failure shows a toast and leaves the current list as
 * it was.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.TransportationSelectAdapter;
import com.zaltavel.mf.domain.TransportationSelectResult;
import com.zaltavel.mf.httpparams.TransportationServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TransportationSelectActivity extends AbstractActivity {
	
	private Context mContext;
	@ViewInject(R.id.trs_listview)private ListView listView; 
	@ViewInject(R.id.trs_key)private EditText keyView;
	/**
	 * Created on the first successful response and only refreshed through update afterwards, so
	 * the ListView has no adapter and no rows until then.
	 */
	private TransportationSelectAdapter adapter;
	/**
	 * Holds the last response with status true; it stays null until one arrives, and later
	 * failures leave the previous value in place.
	 */
	private TransportationSelectResult result;
	
	/**
	 * Read from the "index" extra, with 0 when it is absent, and returned unchanged in the result
	 * bundle.
	 */
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(R.layout.activity_transportationselect);
		// Must run after setContentView and before initView, because keyView and listView stay
		// null until they are injected and initView dereferences both.
		ViewUtils.inject(this);
		setTopTitle(getIntent().getStringExtra("title"));
		index = getIntent().getIntExtra("index", 0);
		
		initView();
		initDatas();
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		keyView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Every text change sends a request, and whichever successful response arrives last
				// replaces result and the list.
				query();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes the result list the adapter was last given on success.
				bundle.putSerializable("obj", result.result.get(position));
				bundle.putInt("index", index);
				
				// Reuses the launching intent, so its original extras such as title travel back
				// together with obj and index.
				Intent it = getIntent();
				it.putExtras(bundle);
				setResult(1, it);
				finish();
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
	 * The key is trimmed before sending, so "  abc " is sent as "abc"; an empty key still sends a
	 * request.
	 */
	private void query() {
		TransportationServer.stationLight(mContext, keyView.getText().toString().trim(), new LoadDatahandler() {
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				LogUtil.d(this, "查询站点 " + data);
				try {
					TransportationSelectResult parsed = JSONUtils.fromJson(data, TransportationSelectResult.class);
					// A null parse shows nothing, while a status of false shows the server's
					// error_msg; in both cases result and the list keep their previous contents.
					if (parsed != null && parsed.status) {
						result = parsed;
						
						if (adapter == null) {
							adapter = new TransportationSelectAdapter(mContext, result.result);
							listView.setAdapter(adapter);
						} else {
							adapter.update(result.result);
						}
					} else {
						if (parsed != null) {
							AppUtils.showShortToast(mContext, parsed.error_msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showShortToast(mContext, getResString(R.string.query_failed));
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				LogUtil.d(this, "查询站点 error " + error);
				LogUtil.d(this, "查询站点 message " + message);
				AppUtils.showShortToast(mContext, message);
			}
		});
	}

}
