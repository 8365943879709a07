package com.zaltavel.mf.service;

/**
 * 网络监听所需要用到的接口 包含 网络状态变化时（连接和断开）执行的方法接口
 */
public interface NetworkStateChangeListener {

	/**
	 * 网络连接时所执行的动作
	 */
	void onNetConnected();

	/**
	 * 当网络断开时所执行的动作
	 */
	void onNetDisconnetted();
}
