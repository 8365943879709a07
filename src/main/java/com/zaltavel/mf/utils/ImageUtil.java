/*
 * Image helpers for picking, decoding and uploading. getPath turns a picker Uri into a file path,
 * and decodeBitmap loads the file downscaled by powers of two. getCompressedImage re-encodes that
 * bitmap as JPEG in memory for upload. Media scanning and network display are delegated to other
 * helpers.
 */
package com.zaltavel.mf.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片工具：取相册图片的路径、压缩上传、解码、通知相册、显示网络图片
 */
public class ImageUtil {
	/** 解码和上传时图片长边的上限（像素） */
	private static final int MAX_SIDE = 800;
	/** 上传时的 JPEG 质量 */
	private static final int QUALITY = 80;

	private ImageUtil() {
	}

	/**
	 * 相册返回的 Uri 对应的文件路径：file:// 直接取路径，content:// 从媒体库查 DATA 列
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// For a content Uri, queries the provider's DATA column; the path stays null if there is
		// no cursor or no row.
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 按长边不超过 MAX_SIDE 缩小解码图片，不是图片时返回 null
	 */
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Doubles the sample size while the long side exceeds 800. E.g. 3000 px: 3000 and 1500
		// exceed 800, so the size becomes 4 and the image decodes at about 750. For a non-image
		// the side is -1, the loop is skipped, and the second decode returns null.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩成 JPEG 后的图片内容，供上传（RequestParams.put）；不是图片时返回 null
	 */
	public static InputStream getCompressedImage(String path) {
		Bitmap bitmap = decodeBitmap(path);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		// Recycled once compressed, since only the bytes are needed; the whole JPEG is then held
		// in memory.
		bitmap.recycle();
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * 通知媒体库扫描新图片，相册中即可看到
	 */
	public static void scanPhotos(String file, Context context) {
		ImagerManagerUtils.scanPhotos(file, context);
	}

	/**
	 * 显示网络图片
	 */
	public static void displayImage(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
