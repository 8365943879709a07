/*
 * Builds a new photo path under external storage in gwifi/image, creating the folder first and
 * naming the file after the current millisecond.
 */
package com.zaltavel.mf.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件路径工具
 */
public class FileUtil {
	private FileUtil() {
	}

	/** 拍照保存的新图片路径：SD 卡 gwifi/image 目录下，以时间命名 */
	public static String getImageName() {
		File dir = new File(Environment.getExternalStorageDirectory(), "gwifi/image");
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}
}
