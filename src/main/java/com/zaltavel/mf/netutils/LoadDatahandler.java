package com.zaltavel.mf.netutils;

/**
 * Every callback is an empty default, so subclasses override only the events they need.
 */
public class LoadDatahandler  {

	// 以下为网络数据处理方法
	/**
	 * 开始请求网络的方法
	 */
	public void onStart() {

	}

	/**
	 * 加载缓存数据以后的回调方法
	 * @param content
	 */
	public void onLoadCaches(String content) {

	}

	/**
	 * 成功获取到数据以后的回调方法
	 * @param content
	 */
	public void onSuccess(String content) {

	}

	/**
	 * 加载数据失败的回调方法
	 * @param cause
	 * @param errorMsg
	 */
	public void onFailure(String cause, String errorMsg) {

	}

	/**
	 * 数据加载结束的回调方法
	 */
	public void onFinish() {

	}



}
