/*
 * Uncaught-exception handler that runs the subclass hook first, then passes the same thread and
 * throwable to the previous default handler.
 */
package com.zaltavel.mf.exception;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 未捕获异常处理器的基类：先交给 handleException 处理，再交还给系统原来的处理器
 */
public abstract class BaseExceptionHandler implements UncaughtExceptionHandler {

	/**
	 * Read once when the instance is built, so it holds whatever handler was the default before
	 * this one gets installed.
	 */
	private final UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 处理异常（记录等） */
	public abstract void handleException(Thread thread, Throwable ex);
}
