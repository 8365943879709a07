/*
 * Shows the state of the user's device and lets the user power it off. On creation it binds the
 * views, posts the stored imei to the device-info endpoint to fill the battery ring, the
 * remaining-traffic text and the signal icon, and binds GwifiService. Once the service connects, a
 * network-state observer is created and registered on the binder. It is then removed in onPause
 * and added again in onResume while both binder and observer exist. The close button posts the
 * same imei to the power-off endpoint and reports the outcome in a toast, and the right title
 * button opens LinkedDeviceActivity.
 */
package com.zaltavel.mf.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.INetworkStateObservable;
import com.zaltavel.mf.INetworkStateObserver;
import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.CloseDeviceResult;
import com.zaltavel.mf.domain.WifiInfo;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.service.GwifiService;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.view.RoundProgressBarWithNumber;

/**
 * @说明 设备管理
 */
public class DeviceManageActivity extends AbstractActivity {

	private Context mContext = null;
	/** 服务连接  */
	private ServiceConnection mConn = null;
	/** 远程服务  */
	private IBinder mRemoteService;
	/** 获取网络变化状态  */
	private INetworkStateObserver mObserver ;
	/** 剩余流量值  */
	private TextView mTvRemainTrafficValue = null;
	/** 关闭设备  */
	private Button mBtnCloseDevice = null;
	/** 信号值  */
	private ImageView mIvSignalValue = null;
	/** 电池电量  */
	private RoundProgressBarWithNumber mPbBattery = null; 
	/** 信号图片值  */
	private int[]  mSignalIcons = {R.drawable.xinhao_01,R.drawable.xinhao_02,R.drawable.xinhao_03,R.drawable.xinhao_04,R.drawable.xinhao_05};
	
	 private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		} 	 
	 };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_manage);	
		setTitleAndRightBtn(R.string.device_manage,R.drawable.selector_icon_return,R.drawable.shebeiguanli,0);
	
		// mContext must be set before initDatas, because getWifiInfo reads the imei and shows
		// toasts through it.
		mContext = this;
		// Views are looked up before initDatas so the response callbacks find them non-null.
		findViewById();
		initDatas();
		// Binding starts last, and the observer is only created once onServiceConnected runs,
		// which Android calls after the bind completes.
		bindRemoteService();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the service has not connected yet, mRemoteService is null and this does nothing;
		// onServiceConnected registers the observer instead.
		addNetworkObserver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, so the observer is registered only while the activity is in the
		// foreground.
		deleteNetworkObserver();
	}
	
	/**
	 * Desc:添加网络监听
	 */
	private void addNetworkObserver(){
		try {
			// Both the binder and the observer must exist; they are set together in
			// onServiceConnected and cleared together on disconnect. The observer is keyed by this
			// class name, the same key deleteNetworkObserver passes.
			if (mRemoteService!= null) {
				if (mObserver != null) {
					INetworkStateObservable.Stub.asInterface(mRemoteService).addObserver(DeviceManageActivity.class.getName(), mObserver);
				}
			}
		} catch (RemoteException e) {
			// A failed remote call is only logged, and the activity carries on without the
			// registration.
			e.printStackTrace();
		}
	} 
	
	/**
     * Desc:删除网络监听
     */
    private void deleteNetworkObserver(){
    	try {
    		if (mRemoteService != null && mObserver != null) {
    			INetworkStateObservable.Stub.asInterface(mRemoteService).deleteObserver(DeviceManageActivity.class.getName(), mObserver);
    		}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Desc:绑定service
	 */
	private void bindRemoteService(){
		 Intent bindService = new Intent(this,GwifiService.class);
		 mConn = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				LogUtil.i(this,"服务断开连接");
				if (mRemoteService != null) {
					if(mObserver != null){
						// deleteNetworkObserver must run before the fields are nulled, because it
						// does nothing when either of them is null.
						deleteNetworkObserver();
						mRemoteService = null;
						mObserver = null;
					}
				}
			}
			
			@Override
			public void onServiceConnected(final ComponentName name,final IBinder service) {
				LogUtil.i(this,"服务连接");
				// 获取网络状态的回调
			    mObserver = new INetworkStateObserver.Stub() {  
		
					@Override
					public void onConnected(String ssid) throws RemoteException {
						
					}
		
					@Override
					public void onDisConnected(String ssid) throws RemoteException {
						
					}
		        	
		        };
		        // The binder is stored before addNetworkObserver runs, because that method checks
		        // it for null.
		        mRemoteService = service;
		        addNetworkObserver();
			}
			
		};
		// BIND_AUTO_CREATE starts GwifiService if it is not running. mConn is kept in a field so
		// onDestroy can unbind with the same connection.
		bindService(bindService, mConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void findViewById() {
		mTvRemainTrafficValue = (TextView) findViewById(R.id.tv_remain_traffic_value);
		mBtnCloseDevice = (Button) findViewById(R.id.btn_close_device);
		mBtnCloseDevice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDevice();
			}
		});
		mPbBattery = (RoundProgressBarWithNumber) findViewById(R.id.pb_battery);
		mIvSignalValue = (ImageView) findViewById(R.id.iv_signal_value);
	}

	@Override
	protected void initView() {
		
	}
	
	@Override
	protected void initDatas() {
		getWifiInfo();
	}
	

	/**
	 * Desc:获取wifi信息
	 */
	private void getWifiInfo() {
		RequestParams params = new RequestParams();
		// The imei comes from the saved login data, and both requests on this screen send only
		// this one parameter.
		params.put("imei", LoginUtil.getUserInfo(mContext,"imei"));
		GwifiCenterClient.postEncrypt(mContext, "http://api.pocket-net.example:8080/device/info", params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {

			   @Override
			   public void onStart() {
				   super.onStart();
				   // The dialog is shown here and dismissed in onFinish, so it covers the whole
				   // request whatever its outcome.
				   mLoadingDialog.show();
			   }

			   @Override
			   public void onSuccess(String content) {
				   super.onSuccess(content);
				   LogUtil.i(this,"设备状态信息  "+content);
				   try{
					   WifiInfo mWifiInfo = JSONUtils.fromJson(content, WifiInfo.class);
					   // Only a ret_code of 0 updates the views; any other code leaves them as
					   // laid out and shows no message.
					   if(mWifiInfo.getRet_code() == 0){
						   // Battery arrives as a fraction string. For example, "0.75" becomes 75
						   // on the progress ring, and the int cast drops any remainder.
						   mPbBattery.setProgress((int)(Double.valueOf(mWifiInfo.getRet_msg().getBattery())*100));
						   if(mWifiInfo.getRet_msg().getRemaining_stat() != null ){
							   // Remaining traffic is divided by 1048576.0 (1024 × 1024), so
							   // 2097152 becomes 2 before AppUtils.numberToDouble formats it and "
							   // Mb" is appended. A null value means no limit.
							   mTvRemainTrafficValue.setText(AppUtils.numberToDouble(Double.valueOf(mWifiInfo.getRet_msg().getRemaining_stat()/1048576.0))+" Mb");
						   }else{
							   mTvRemainTrafficValue.setText(R.string.traffic_not_limit);
						   }
						   if(mWifiInfo.getRet_msg().isStatus()){
							   if(mWifiInfo.getRet_msg().getSignal() != null){
								   // Maps a signal fraction to an icon index. 1.0 gives 1.0*5-1 =
								   // 4, the last icon, and 0.5 gives 1.5, cast to 1. The cast
								   // truncates toward zero, so 0.1 gives -0.5 and then 0. A signal
								   // of 0 gives -1 and 2.0 gives 9, and both fail the range check,
								   // which leaves the icon unchanged.
								   int signGrade = (int) (Double.valueOf(mWifiInfo.getRet_msg().getSignal())*5 - 1);
								   if( signGrade >= 0 && signGrade <= 4){
									   mIvSignalValue.setImageResource(mSignalIcons[signGrade]);
								   }
							   }
							   // The close button is enabled only when the device reports that it
							   // is on.
							   mBtnCloseDevice.setEnabled(true); 
						   }else{
							   AppUtils.showShortToast(mContext, R.string.device_is_not_power_on);
							   mBtnCloseDevice.setEnabled(false);
							   // xinhao_00 is set directly, outside mSignalIcons, to show a device
							   // that is off.
							   mIvSignalValue.setImageResource(R.drawable.xinhao_00);
						   }
					   }
				   }catch(Exception e){
					  // Parse errors, a null ret_msg, or a non-numeric battery or signal string
					  // land here and are only logged, so the views may be partly updated.
					  e.printStackTrace();
				   }
			   }
			   
			   @Override
			   public void onFailure(String error, String msg) {
				  super.onFailure(error, msg);
				  // The message supplied by the server is shown as it is.
				  AppUtils.showShortToast(mContext, msg);
			   }
		
			   @Override
			   public void onFinish() {
				  super.onFinish();
				  mLoadingDialog.dismiss();
			   }
		}));
	}
	
	
	/**
	 * Desc:关闭设备
	 */
	private void closeDevice() {
		RequestParams params = new RequestParams();
		params.put("imei", LoginUtil.getUserInfo(mContext, "imei"));
		GwifiCenterClient.postEncrypt(mContext, "http://api.pocket-net.example:8080/device/power_off", params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {

			   @Override
			    public void onStart() {
				   super.onStart();
				   mLoadingDialog.show();
			   }

			   @Override
			   public void onSuccess(String content) {
				   super.onSuccess(content);
				   try{
					   CloseDeviceResult closeDeviceResult = JSONUtils.fromJson(content, CloseDeviceResult.class);
					   // Success and failure are told apart only by ret_code. The screen is not
					   // refreshed afterwards, so battery and signal keep their last values.
					   if(closeDeviceResult.getRet_code() == 0){
						   AppUtils.showShortToast(mContext, R.string.close_device_success);
					   }else{
						   AppUtils.showShortToast(mContext, R.string.close_device_failed);
					   }
				   }catch(Exception e){
					   e.printStackTrace();
					   // A body that cannot be parsed is reported the same way as a nonzero
					   // ret_code.
					   AppUtils.showShortToast(mContext, R.string.close_device_failed);
				   }					
			}
			
		    @Override
		    public void onFailure(String error, String msg) {
			   super.onFailure(error, msg);
			   AppUtils.showShortToast(mContext, msg);
		    }
	
		    @Override
		    public void onFinish() {
			   super.onFinish(); 
			   mLoadingDialog.dismiss();
		    }	
		}),60000);
	}

	@Override
	protected void rightBtnAction() {
		// Runs when the right title button set up in onCreate is tapped.
		openActivity(LinkedDeviceActivity.class);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds with the same ServiceConnection given to bindService. onPause has already
		// removed the observer by this point in the lifecycle.
		unbindService(mConn);
	}
}
