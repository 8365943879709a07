/*
 * Stateless static helpers for toasts, input checks, device and package queries, and number and
 * date formatting. The one shared value is PAGE_SIZE, which setFooterVisibility compares against
 * the size of the page just loaded.
 */
package com.zaltavel.mf.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltavel.mf.view.PullToRefreshBaseView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 常用工具方法
 */
public class AppUtils {
	/** 列表每页请求的条数 */
	public static final int PAGE_SIZE = 10;

	private AppUtils() {
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static boolean isBlank(String str) {
		// Whitespace-only text counts as blank, e.g. "   " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** SD 卡是否可用 */
	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean ExistSDCard() {
		return isExistSDCard();
	}

	/** 手机上是否装了这个包名的应用 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// Only a NameNotFoundException means the package is not installed; flags 0 request no
			// extra details.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the truncating cast rounds to nearest, e.g. 10dp at density 2.75 gives
		// 27.5 + 0.5 = 28.0, so the result is 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getDateStringFromDate(Date date) {
		return Constants.dateYYYYMMDD.format(date);
	}

	/** 设备的唯一标识，作为推送的 device_token */
	public static String getOnlyTag(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 应用的版本名 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string, not null, when the app's own package info cannot be read.
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 保留两位小数 */
	public static String numberToDouble(Double number) {
		// Rounds to two decimals, e.g. 3.14159 gives "3.14" and 2.5 gives "2.50". Locale.CHINA
		// keeps a dot as the separator, and a null number prints as "null".
		return String.format(Locale.CHINA, "%.2f", number);
	}

	/**
	 * 本页条数少于每页条数时表示没有更多了，去掉 FooterView；否则加上（不重复添加）
	 */
	public static void setFooterVisibility(PullToRefreshBaseView<? extends ListView> ptrLv, int lastSize, View footer, BaseAdapter adapter) {
		ListView listView = ptrLv.getRefreshableView();
		// A page shorter than PAGE_SIZE, e.g. 7 of 10, means the end was reached. A full page of
		// 10 keeps the footer, since another page may follow.
		if (lastSize < PAGE_SIZE) {
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footer);
			}
		} else if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footer);
		}
		// Notifies even when the footer was not touched, so newly added items always show.
		adapter.notifyDataSetChanged();
	}
}
