/*
 * Writes each uncaught exception to its own log file in a crash folder under the app's private
 * files directory. The file holds the time and thread name, followed by the stack trace.
 */
package com.zaltavel.mf.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 把崩溃信息写到应用目录下的 crash 文件夹，每次崩溃一个文件
 */
public class BaseFileHandler extends BaseExceptionHandler {

	private final Context mContext;

	public BaseFileHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleException(Thread thread, Throwable ex) {
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		// try-with-resources closes the writer even when printing throws.
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
			writer.println(new Date() + " " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			// A write failure is only printed, so the crash still reaches the chained default
			// handler.
			e.printStackTrace();
		}
	}
}
