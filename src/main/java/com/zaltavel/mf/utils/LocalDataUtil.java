/*
 * Reads and writes int values in the private local_data preferences. commit writes synchronously,
 * so a set value is on disk when the call returns.
 */
package com.zaltavel.mf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的简单数据（SharedPreferences）
 */
public class LocalDataUtil {
	private static final String SP_NAME = "local_data";

	private LocalDataUtil() {
	}

	public static int getIntValue(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void setIntValue(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
