/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** 把请求交给微信；请求不完整时返回 false */
	boolean sendReq(BaseReq req);

	/** 取出微信带回的回应交给 handler；不是微信的 Intent 时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
