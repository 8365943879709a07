/*
 * Singleton list of started Activities, used to finish all of them at once on exit.
 */
package com.zaltavel.mf.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开过的 Activity，用于退出时全部关闭
 */
public class Gwifi_AppManager {
	private static final Gwifi_AppManager INSTANCE = new Gwifi_AppManager();
	private final List<Activity> mActivities = new ArrayList<Activity>();

	private Gwifi_AppManager() {
	}

	public static Gwifi_AppManager getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		// 已销毁的不再保留
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			if (mActivities.get(i).isDestroyed()) {
				mActivities.remove(i);
			}
		}
		mActivities.add(activity);
	}

	/** 关闭所有还未结束的 Activity */
	public void killAllActivity() {
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after finishing, so entries that were already finishing are dropped as well.
		mActivities.clear();
	}
}
