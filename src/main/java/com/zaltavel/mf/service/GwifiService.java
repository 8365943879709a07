/*
 * Bound service that keeps remote network-state observers in a map keyed by a class-name string,
 * and tells each one whether the network is up whenever the system connectivity broadcast arrives.
 * Clients add and remove observers through the binder that onBind returns. The receiver is
 * registered in onCreate and unregistered in onDestroy. It reaches notifyObservers through that
 * same stub, so broadcast-driven and client-driven notifications run the same loop.
 */
package com.zaltavel.mf.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.zaltavel.mf.INetworkStateObservable;
import com.zaltavel.mf.INetworkStateObserver;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来对网络状态变化进行管理的Service 如果后续自己的Service需要对网络变化进行监听，建议可以采取此方式进行
 */
public class GwifiService extends Service {
	/** 网路变化的广播，通过系统通知出来 */
	private static final String NETWORK_STATE_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";
	/** 存储观察者的集合 */
	private Map<String, INetworkStateObserver> mObservers = new HashMap<String, INetworkStateObserver>();

	private INetworkStateObservable.Stub mBinder = new INetworkStateObservable.Stub() {

		@Override
		public void addObserver(String observerClassName, INetworkStateObserver observer) throws RemoteException {
			if (observer != null) {
				// One observer per key: adding under a name that is already present replaces the
				// earlier observer.
				mObservers.put(observerClassName, observer);
				LogUtil.i(this, "add执行 ，现在 观察者数量 " + mObservers.size() + "  添加的observer " + observer);
			}
		}

		@Override
		public void deleteObserver(String observerClassName, INetworkStateObserver observer) throws RemoteException {
			// Removal goes by name alone; the passed observer only has to be non-null and is never
			// compared with the stored one.
			if (observer != null && mObservers.get(observerClassName) != null) {
				mObservers.remove(observerClassName);
			}
			LogUtil.i(this, "remove执行 ，现在 观察者数量 " + mObservers.size());
		}

		@Override
		public void notifyObservers(String arg) throws RemoteException {
			if (!mObservers.isEmpty()) {
				for (Map.Entry<String, INetworkStateObserver> entry : mObservers.entrySet()) {
					try {
						// Availability is checked afresh for each observer, and the arg string is
						// not passed on, so callbacks always receive an empty string.
						if (AppUtils.isNetworkAvailable(GwifiService.this)) {
							entry.getValue().onConnected("");
						} else {
							entry.getValue().onDisConnected("");
						}
					} catch (RemoteException e) {
						// an observer whose process died; the others are still told
						e.printStackTrace();
					}
				}
			}

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i(this, Process.myPid() + "服务创建");
		// 注册监听网络变化的
		registerReceiver(mReceiver, new IntentFilter(NETWORK_STATE_CHANGED));
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.i(this, Process.myPid() + "服务绑定");
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtil.i(this, "服务重新绑定");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.i(this, "服务解绑");
		// Returning true makes the system call onRebind instead of onBind when clients bind again
		// after all of them had unbound.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		LogUtil.i(this, "服务onDestory");
	}

	/** 处理网络变化的类 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Inside the service's own process asInterface returns the local stub itself, so
				// this is a direct method call, not an IPC round trip.
				INetworkStateObservable.Stub.asInterface(mBinder).notifyObservers("");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	};

}
