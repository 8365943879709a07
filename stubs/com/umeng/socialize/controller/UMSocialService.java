/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): a share service. Here it shares through
 * the system share chooser (see UMServiceFactory).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {

	/** 设置要分享的文字 */
	void setShareContent(String content);

	/** 打开分享面板 */
	void openShare(Activity activity, boolean isDirectShare);

	/** 服务的设置 */
	SocializeConfig getConfig();
}
