/*
 * Static entry point for server calls over one shared async client. get and post pass their
 * parameters through unchanged. postEncrypt joins the text parameters into a URL-encoded query
 * string, encrypts it with EncryptUtil, and sends it as the single data parameter.
 */
package com.zaltavel.mf.utils;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.zaltavel.mf.netutils.AsyncHttpClient;
import com.zaltavel.mf.netutils.RequestParams;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 访问服务器的统一入口
 */
public class GwifiCenterClient {
	/** postEncrypt 把加密后的参数放在这个名字下 */
	public static final String ENCRYPT_PARAM = "data";

	private static final AsyncHttpClient sClient = new AsyncHttpClient();

	private GwifiCenterClient() {
	}

	public static void get(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
		sClient.get(context, url, params, handler);
	}

	public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
		sClient.post(context, url, params, handler);
	}

	/** 参数整体加密后作为 data 参数提交 */
	public static void postEncrypt(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
		sClient.post(context, url, encrypt(params), handler);
	}

	/** 同上，使用给定的超时（毫秒） */
	public static void postEncrypt(Context context, String url, RequestParams params, ResponseHandlerInterface handler, int timeout) {
		// A separate client, so the custom timeout leaves the shared client used by other requests
		// unchanged.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(timeout);
		client.post(context, url, encrypt(params), handler);
	}

	private static RequestParams encrypt(RequestParams params) {
		StringBuilder query = new StringBuilder();
		try {
			// Reads only the plain-text parameter map.
			for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// Keys and values are URL-encoded before joining, e.g. name "a b" and id "1&2"
				// become name=a+b&id=1%262, and that whole string is what gets encrypted.
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		RequestParams encrypted = new RequestParams();
		encrypted.put(ENCRYPT_PARAM, EncryptUtil.encrypt(query.toString()));
		return encrypted;
	}
}
