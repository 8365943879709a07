/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush), which is not served here.
 * No push server is reached: registration hands back this device's token (made once and kept
 * in the app's preferences).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, null, callback);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("xg_stand_in", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		callback.onSuccess(token, 0);
	}

}
