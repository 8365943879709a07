/*
 * android-async-http client whose only change is giving each request a fresh HttpContext layered
 * over the shared one.
 */
package com.zaltavel.mf.netutils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 应用使用的异步 HTTP 客户端（android-async-http）
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * 每个请求用自己的 HttpContext（以共用的为父）：同时发出的请求若共用一个，会用到别的请求已释放的连接，
	 * 报 "Connection has been shut down"。
	 */
	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		// A child BasicHttpContext reads missing attributes from its parent but stores its own
		// writes locally, so per-request state stays separate while shared settings still apply.
		return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
