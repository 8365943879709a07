/*
 * Stand-in for Tencent XG push's service (com.tencent.android.tpush.service), which is not served
 * here: started by the app, it keeps no connection and delivers no messages.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
