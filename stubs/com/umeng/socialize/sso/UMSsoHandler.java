/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): a handler that takes the result of a
 * screen the SDK started for a result, found through SocializeConfig by its request code.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** 该处理器启动界面时用的请求码 */
	public abstract int getRequstCode();

	/** 接收界面返回的结果 */
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
