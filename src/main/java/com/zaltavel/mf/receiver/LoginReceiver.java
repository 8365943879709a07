/*
 * Turns two app-specific broadcast actions into calls on one listener that is fixed at
 * construction. A login action calls onLogin and an exit-login action calls onExitLogin; any other
 * action, or a null listener, produces no call.
 */
package com.zaltavel.mf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录的广播接收者
 */
public class LoginReceiver extends BroadcastReceiver {

	public static final String LOGIN_ACTION = "com.zaltavel.mf.intent.action.LOGIN";

	public static final String EXIT_LOGIN_ACTION = "com.zaltavel.mf.intent.action.EXIT_LOGIN";

	public interface LoginListener {

		/**
		 * 登录接口
		 */
		public void onLogin();

		public void onExitLogin();
	}

	private LoginListener mListener;

	public LoginReceiver(LoginListener pListener) {
		mListener = pListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The two action strings differ, so one intent triggers at most one of these callbacks.
		if (LOGIN_ACTION.equals(intent.getAction())) {
			if (mListener != null) {
				mListener.onLogin();
			}
		}
		if (EXIT_LOGIN_ACTION.equals(intent.getAction())) {
			if (mListener != null) {
				mListener.onExitLogin();
			}
		}
	}

}
