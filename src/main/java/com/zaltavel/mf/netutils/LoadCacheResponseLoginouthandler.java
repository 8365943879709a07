/*
 * Turns android-async-http text callbacks into LoadDatahandler calls. Success passes the response
 * body on; failure passes a cause string plus a localized message chosen by the status code.
 */
package com.zaltavel.mf.netutils;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.zaltavel.mf.R;

import cz.msebera.android.httpclient.Header;

/**
 * 把 android-async-http 的回调转给 LoadDatahandler：开始、成功（响应内容）、失败（原因和给用户看的提示），
 * 成功或失败之后都回调 onFinish。回调都在发起请求的线程（主线程）上执行。
 */
public class LoadCacheResponseLoginouthandler extends TextHttpResponseHandler {

	private final Context mContext;
	private final LoadDatahandler mHandler;

	public LoadCacheResponseLoginouthandler(Context context, LoadDatahandler handler) {
		// Response bodies are decoded as UTF-8.
		super("UTF-8");
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onStart() {
		mHandler.onStart();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		mHandler.onSuccess(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The cause is the status code plus the exception text, e.g. "0
		// java.net.SocketTimeoutException"; a null throwable leaves just "404 ".
		String cause = statusCode + " " + (throwable == null ? "" : throwable.toString());
		// Status 0 means no HTTP response arrived, so it gets the data-fetch error; any real
		// status gets the server error.
		int msg = statusCode == 0 ? R.string.get_data_error : R.string.server_error;
		mHandler.onFailure(cause, mContext.getString(msg));
	}

	@Override
	public void onFinish() {
		mHandler.onFinish();
	}
}
