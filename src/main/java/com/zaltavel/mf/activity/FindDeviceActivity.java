/*
 * Shows shipping details for the order id passed in the "device_order_id" extra. onCreate injects
 * the annotated views, issues the DeviceServer.findDevice request and puts an empty adapter on the
 * list. On success the response fills the code, number and company labels and replaces the list
 * adapter with one over the route entries.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.FindDeviceAdapter;
import com.zaltavel.mf.domain.FindDeviceResult;
import com.zaltavel.mf.httpparams.DeviceServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 查询设备路由
 */

public class FindDeviceActivity extends AbstractActivity {
	private Context mContext;
	//编码
	@ViewInject(R.id.finddevice_com)
	private TextView comView ; 
	//流水号
	@ViewInject(R.id.finddevice_no)
	private TextView noView ;
	//名称
	@ViewInject(R.id.finddevice_company)
	private TextView companyView ;
	//路由
	@ViewInject(R.id.finddevice_listview)
	private ListView listView ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_finddevice);
		// Injection has to follow setContentView, because the annotated ids are found in that
		// layout.
		ViewUtils.inject(this);
		setTopTitle(R.string.transportation_detail_title);
		setTitleAndRightBtn("物流", R.drawable.icon_back_black, 0, 0);
		initView();
		initDatas();
		findDevice(getIntent().getStringExtra("device_order_id"));
		// The list starts with an adapter over null data; a successful response replaces it with a
		// new adapter.
		listView.setAdapter(new FindDeviceAdapter(mContext, null));
	}
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void rightBtnAction() {
		
	}

	
	/**
	 * 接口封装
	 * @param device_order_id
	 */
	private void findDevice(String device_order_id) {
		DeviceServer.findDevice(mContext, device_order_id, new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog.show();
			}
			@Override
			public void onSuccess(String content) {
			
				super.onSuccess(content);
				LogUtil.d(this, "查询路由 " + content);
				try {
					FindDeviceResult findDeviceResult = JSONUtils.fromJson(content, FindDeviceResult.class);
					// A ret_code of 0 fills the views; a non-zero code shows ret_msg as text; a
					// null parse result shows nothing.
					if (findDeviceResult != null && findDeviceResult.ret_code == 0) {
						comView.setText("COM:"+findDeviceResult.ret_msg.result.com);
						noView.setText("NO:"+findDeviceResult.ret_msg.result.no);
						companyView.setText("COMPANY:"+findDeviceResult.ret_msg.result.company);
						listView.setAdapter(new FindDeviceAdapter(mContext, findDeviceResult.ret_msg.result.list));
					} else if (findDeviceResult != null) {
						AppUtils.showShortToast(mContext, findDeviceResult.getRet_msg().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showShortToast(mContext, "未获取到物流信息");
				}
			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				LogUtil.d(this, "查询路由 error " + error);
				LogUtil.d(this, "查询路由 message " + msg);
				// The toast shows the failure message as passed to this callback.
				AppUtils.showShortToast(mContext, msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
			}
			
		});
	}
}
