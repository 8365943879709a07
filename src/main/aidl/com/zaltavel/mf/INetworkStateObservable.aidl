package com.zaltavel.mf;

import com.zaltavel.mf.INetworkStateObserver;

/** GwifiService 提供的被观察者：按类名登记观察者并通知网络变化 */
interface INetworkStateObservable {
    void addObserver(String observerClassName, INetworkStateObserver observer);
    void deleteObserver(String observerClassName, INetworkStateObserver observer);
    void notifyObservers(String arg);
}
