/*
 * Wraps one shared Gson that turns JSON text into an instance of a given class.
 */
package com.zaltavel.mf.utils;

import com.google.gson.Gson;

/**
 * JSON 解析（Gson）
 */
public class JSONUtils {
	private static final Gson GSON = new Gson();

	private JSONUtils() {
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}
}
