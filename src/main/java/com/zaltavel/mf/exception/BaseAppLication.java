/*
 * Application base that stores its context in a static field and installs a process-wide uncaught
 * exception handler at startup.
 */
package com.zaltavel.mf.exception;

import android.app.Application;
import android.content.Context;

/**
 * app 全局的捕获异常
 */
public abstract class BaseAppLication extends Application {
	public static Context appLicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appLicationContext=getApplicationContext();
		// If the subclass returns null, this falls back to a BaseFileHandler built with the
		// context stored on the line above.
		if (getDefaultUncaughtExceptionHandler() == null) {
			Thread.setDefaultUncaughtExceptionHandler(new BaseFileHandler(appLicationContext));
		} else {
			Thread.setDefaultUncaughtExceptionHandler(getDefaultUncaughtExceptionHandler());
		}
	}

	public abstract BaseExceptionHandler getDefaultUncaughtExceptionHandler();

}
