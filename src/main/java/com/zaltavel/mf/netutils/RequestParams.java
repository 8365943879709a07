/*
 * Exposes the library's protected plain-text parameter map so those values can be read for
 * encryption.
 */
package com.zaltavel.mf.netutils;

import java.util.Map;

/**
 * 请求参数（android-async-http）
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	/** 普通文本参数，供加密请求打包用 */
	public Map<String, String> getUrlParams() {
		return urlParams;
	}
}
