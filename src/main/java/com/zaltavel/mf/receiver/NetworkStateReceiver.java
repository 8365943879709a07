/*
 * A broadcast receiver whose onReceive body is empty, so it takes no action on any intent it
 * receives.
 */
package com.zaltavel.mf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用来接收网络状态变化的广播接收者
 * 
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
