/*
 * Receives WeChat SDK callbacks and reports the result of a WeChat payment. onCreate builds an
 * IWXAPI and passes it the launching intent, and onNewIntent passes it each later intent; the SDK
 * then calls onReq or onResp on this handler. A successful pay response is broadcast with its
 * fields as extras, and a failed one shows a toast.
 */
package com.zaltavel.mf.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AbstractActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, which initView calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();

    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.pay_result);
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void rightBtnAction() {
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This makes getIntent return the newest intent, not the one that first launched the
		// activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
		LogUtil.i(this,resp+"");
		
		// 5: WeChat pay response
		if(resp.getType()==5){
			if(resp.errCode == 0){//成功
				Intent toPayMethod = new Intent("com.zaltavel.mf.receiver.wxpaycomplete");
				Bundle mBundle = new Bundle();
				// The response fields are copied into a bundle so the broadcast receiver can read
				// the payment result.
				resp.toBundle(mBundle);
				toPayMethod.putExtras(mBundle);
				sendBroadcast(toPayMethod);
			}else{
				AppUtils.showShortToast(this, "支付失败");
			}
			// The activity closes after every pay response, success or failure; other response
			// types leave it open.
			finish();
		}
	}
}
