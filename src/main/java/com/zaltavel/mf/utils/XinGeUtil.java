/*
 * Registers the device for XG push, bound to the logged-in user's uid when there is one and
 * anonymous otherwise, then starts the push service.
 */
package com.zaltavel.mf.utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

/**
 * 信鸽推送注册：登录后以用户 uid 注册，未登录时匿名注册；token 存在 local_info 里
 */
public class XinGeUtil {
	private XinGeUtil() {
	}

	public static void initXinGe(final Context context) {
		// The application context is used so that callbacks which outlive the calling Activity do
		// not keep it alive.
		final Context appContext = context.getApplicationContext();
		XGIOperateCallback callback = new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogUtil.i(this, "信鸽注册成功 " + data);
				// The token from a successful registration is stored under xg_token in local_info,
				// replacing any earlier value.
				appContext.getSharedPreferences("local_info", Context.MODE_PRIVATE).edit()
						.putString("xg_token", data + "").commit();
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtil.i(this, "信鸽注册失败 " + errCode + " " + msg);
			}
		};
		if (LoginUtil.isLogin(appContext)) {
			XGPushManager.registerPush(appContext, LoginUtil.getUserInfo(appContext, LoginUtil.uid), callback);
		} else {
			XGPushManager.registerPush(appContext, callback);
		}
		appContext.startService(new Intent(appContext, XGPushService.class));
	}
}
