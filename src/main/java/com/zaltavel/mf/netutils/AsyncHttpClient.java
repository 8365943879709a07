package com.zaltavel.mf.netutils;

/**
 * 应用使用的异步 HTTP 客户端（android-async-http）
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
