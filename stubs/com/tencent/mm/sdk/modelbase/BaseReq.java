/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request the app sends to WeChat, carried
 * between the two as Intent extras (toBundle/fromBundle).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	/** 请求类型，支付为 5 */
	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("_wxapi_command_type", getType());
		bundle.putString("_wxapi_basereq_transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString("_wxapi_basereq_transaction");
	}

	/** 请求的必填项是否齐全 */
	public abstract boolean checkArgs();
}
