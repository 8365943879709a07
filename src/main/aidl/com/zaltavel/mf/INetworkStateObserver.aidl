package com.zaltavel.mf;

/** 网络状态观察者：网络连上或断开时由 GwifiService 通知 */
interface INetworkStateObserver {
    void onConnected(String data);
    void onDisConnected(String data);
}
