/*
 * Shows a Wi-Fi name and password decoded from the scanned "code" extra, and lets the user join
 * that network. onCreate binds the views first and then decodes, so the text views exist when they
 * are filled. mWifiInfo is shared with the button handler; only a three-element result is used,
 * with index 1 as the network name and index 2 as the password.
 */
package com.zaltavel.mf.zxing;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.EncryptUtil;
import com.zaltavel.mf.utils.WifiUtil;

public class QcResultActivity extends AbstractActivity{

	private Context mContext = null;
	private TextView mTvWifiName = null;
	private TextView mTvWifiPwd = null;
	private Button mBtnLinkWifi = null;
	private String[] mWifiInfo = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_result);
		mContext = this;
		// Views must be bound before initDatas writes to them, or setText would hit null fields.
		findViewById();
		initDatas();
	}

	@Override
	protected void findViewById() {
		mTvWifiName = (TextView) findViewById(R.id.tv_wifi_name);
		mTvWifiPwd = (TextView) findViewById(R.id.tv_wifi_pwd);
		mBtnLinkWifi = (Button) findViewById(R.id.btn_link_wifi);
		mBtnLinkWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiUtil wifiUtil = new WifiUtil(mContext);
				wifiUtil.openWifi();
				// If decoding failed, the click still turns Wi-Fi on but adds no network.
				if ( mWifiInfo !=null && mWifiInfo.length == 3) {
					wifiUtil.addNetwork(wifiUtil.CreateWifiInfo(mWifiInfo[1], mWifiInfo[2], WifiUtil.TYPE_WPA));//创建一个WIFI连接
				}
				
			}
		});
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initDatas() {
		String result = getIntent().getStringExtra("code");
		mWifiInfo = EncryptUtil.qrCodeDecrypt(result);
		// A null or wrong-length result leaves both text views as the layout sets them.
		if (mWifiInfo !=null && mWifiInfo.length == 3) {
			if(mWifiInfo.length == 3){
				mTvWifiName.setText(mWifiInfo[1]);
				mTvWifiPwd.setText(mWifiInfo[2]);
			}
		}
	}

	@Override
	protected void rightBtnAction() {
		
	}

}
