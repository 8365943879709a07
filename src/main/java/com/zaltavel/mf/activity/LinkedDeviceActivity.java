/*
 * Lists the devices linked to the current user. It POSTs the stored "imei" through
 * GwifiCenterClient.postEncrypt, with a loading dialog shown from start to finish. It parses the
 * reply as LinkedDeviceInfoResult and fills the ListView with a LinkedDeviceAdapter. An empty
 * list, or a reply that does not parse, produces a toast instead.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.LinkedDeviceAdapter;
import com.zaltavel.mf.domain.BaseJavaResult;
import com.zaltavel.mf.domain.LinkedDeviceInfoResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LoginUtil;

import java.util.List;

/**
 * 已关联设备列表
 */
public class LinkedDeviceActivity extends AbstractActivity {

	private ListView mLv = null;
	private Context mContext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linked_device);
		setTitleAndRightBtn(R.string.device_manage, R.drawable.selector_icon_return, 0, 0);
		// mContext must be set before initDatas, because the request, its handler and the adapter
		// all use it.
		mContext = this;
		findViewById();
		initDatas();
	}

	@Override
	protected void findViewById() {
		mLv = (ListView) findViewById(R.id.lv);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initDatas() {
		getLinkedDeviceInfo();
	}

	@Override
	protected void rightBtnAction() {
	}
	
	/**
	 * 获取已关联设备
	 */
	private void getLinkedDeviceInfo(){
		RequestParams params = new RequestParams();
		// The device id is read from the values LoginUtil stored at login.
		params.put("imei", LoginUtil.getUserInfo(mContext, "imei"));
		
		GwifiCenterClient.postEncrypt(mContext, 
				"http://app.center.example:8080/device//device/get_link_device", 
				params, 
				new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
					
					@Override
					public void onFailure(String error, String content) {
						super.onFailure(error, content);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						// Dismissing in onFinish hides the dialog whether the request succeeded or
						// failed.
						mLoadingDialog.dismiss();
					}
					
					@Override
					public void onStart() {
						super.onStart();
						mLoadingDialog.show();
					}
					
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							LinkedDeviceInfoResult result = JSONUtils.fromJson(content, LinkedDeviceInfoResult.class);
							
							// Only ret_code 0 reaches the list; any other code is dropped silently
							// with no message.
							if (result.getRet_code() == 0) {
								handleData(result.getRet_msg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// When the reply does not fit LinkedDeviceInfoResult, it is parsed
							// again as BaseJavaResult so its ret_msg can be shown as a toast. If
							// that parse also fails, the user sees nothing.
							try {
								BaseJavaResult bjr = JSONUtils.fromJson(content, BaseJavaResult.class);
								AppUtils.showShortToast(mContext, bjr.getRet_msg());
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
				}));
	}
	
	/**
	 * 处理获取的数据
	 * @param devices
	 */
	private void handleData(List<LinkedDeviceInfoResult.RetMsg> devices){
		
		// A null or empty list shows the "no linked device" toast and leaves the ListView without
		// an adapter.
		if (devices != null && !devices.isEmpty()) {
			mLv.setAdapter(new LinkedDeviceAdapter(mContext, devices));
		} else {
			AppUtils.showShortToast(mContext, R.string.no_linked_device);
		}
	}
}
