/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): a share service's settings; here just
 * the result handlers, keyed by their request codes.
 */
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

	/** 登记处理器（同一请求码只留最后一个） */
	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequstCode(), handler);
	}

	/** 取请求码对应的处理器，没有时为 null */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
