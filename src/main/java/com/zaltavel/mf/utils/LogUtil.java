/*
 * Logs at info or debug level, tagged with the caller object's simple class name.
 */
package com.zaltavel.mf.utils;

import android.util.Log;

/**
 * 日志工具：以调用者的类名为 tag
 */
public class LogUtil {
	private LogUtil() {
	}

	public static void i(Object caller, String msg) {
		// Concatenating with "" turns a null message into the text "null".
		Log.i(tag(caller), "" + msg);
	}

	public static void d(Object caller, String msg) {
		Log.d(tag(caller), "" + msg);
	}

	private static String tag(Object caller) {
		return caller == null ? "Gwifi" : caller.getClass().getSimpleName();
	}
}
