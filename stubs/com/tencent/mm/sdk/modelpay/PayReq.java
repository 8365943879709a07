/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): the pay request for an order the app's
 * server prepared (prepayId).
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public boolean checkArgs() {
		return appId != null && appId.length() > 0 && prepayId != null && prepayId.length() > 0;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("_wxapi_payreq_appid", appId);
		bundle.putString("_wxapi_payreq_prepayid", prepayId);
		bundle.putString("_wxapi_payreq_extdata", extData);
	}
}
