/*
 * Writes a Bitmap as a full-quality PNG into a directory and asks the media scanner to index a
 * file. savePhotoToSDCard returns the written path, or an empty string when no SD card is present,
 * the bitmap is null, compression fails or an exception occurs. A path it returns can then be
 * passed to scanPhotos.
 */
package com.zaltavel.mf.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagerManagerUtils {

	/** 保存图片 **/
	public static String savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		String savedPath = "";
		if (AppUtils.ExistSDCard()) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name gets ".png" appended, so "avatar" becomes path/avatar.png.
			File photoFile = new File(path, photoName + ".png");
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				// Opening the stream has already created the file, so a null bitmap leaves an
				// empty file and an empty result.
				if (photoBitmap != null) {
					if (photoBitmap.compress(
							Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
						savedPath = photoFile.toString();
						System.out.println(savedPath);
					}
				}
			} catch (FileNotFoundException e) {
				// Removes a partly written file when writing fails.
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return savedPath;

	}

	/**
	 * 扫描文件
	 * 
	 * @param file
	 */
	public static void scanPhotos(String file, Context context) {
		// The broadcast lets gallery apps find the saved image.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(file);
		Uri uri = Uri.fromFile(f);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}
}
