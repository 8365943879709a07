package com.zaltavel.mf.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * WiFi 工具：打开 WiFi、按名称和密码生成网络配置并连接（基于系统 WifiManager）
 */
public class WifiUtil {

	/** 配置类型：WPA/WPA2 密码 */
	public static final int TYPE_WPA = 3;

	private WifiManager mWifiManager = null;

	public WifiUtil(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 打开 WiFi（已打开时不做处理）
	 */
	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * 添加网络并连接
	 * @return 系统接受并开始连接时为 true
	 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}

	/**
	 * 生成 WiFi 配置
	 * @param ssid 名称
	 * @param password 密码
	 * @param type TYPE_WPA 为 WPA 密码，其他值为无密码网络
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == TYPE_WPA) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}
}
