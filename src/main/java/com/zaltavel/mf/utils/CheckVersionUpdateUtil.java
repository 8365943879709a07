/*
 * Asks the server for the latest version code and, if it is higher than the installed versionCode,
 * offers to open the update page. onStart can show a waiting dialog, onSuccess parses the response
 * and decides, onFailure reports the error, and onFinish always dismisses the dialog. isManual
 * decides whether the up-to-date and error outcomes are shown to the user.
 */
package com.zaltavel.mf.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.UpdateVersionActivity;
import com.zaltavel.mf.domain.BasePhpResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.view.LoadingDialog;

/**
 * 检查版本更新：向服务器查询最新版本，比本应用的 versionCode 新时询问是否打开更新页（UpdateVersionActivity）
 */
public class CheckVersionUpdateUtil {

	private Activity mActivity = null;
	/** 检查时是否显示“正在检查更新” */
	private boolean mShowChecking = false;

	/**
	 * @param activity     发起检查的页面
	 * @param showChecking 检查时是否显示“正在检查更新”的等待框
	 */
	public CheckVersionUpdateUtil(Activity activity, boolean showChecking) {
		mActivity = activity;
		mShowChecking = showChecking;
	}

	/**
	 * 查询最新版本
	 *
	 * @param isManual 用户主动检查：已是最新版本或检查失败时也提示
	 */
	public void getVersionCode(final boolean isManual) {
		// Built on every call even when mShowChecking is false; dismissing a dialog that was never
		// shown does nothing.
		final Dialog checking = new LoadingDialog(mActivity, R.string.is_checking_update);
		GwifiCenterClient.get(mActivity, "http://app.service.example/api/v1.1/setting/version", new RequestParams(),
				new LoadCacheResponseLoginouthandler(mActivity, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (mShowChecking) {
							checking.show();
						}
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							VersionResult result = JSONUtils.fromJson(data, VersionResult.class);
							if (!result.isStatus()) {
								if (isManual) {
									AppUtils.showShortToast(mActivity, result.getError_msg());
								}
							} else if (result.getResult().version_code > getAppVersionCode()) {
								showUpdateDialog();
							} else if (isManual) {
								AppUtils.showShortToast(mActivity, R.string.is_latest_version);
							}
						} catch (Exception e) {
							// Parse errors are only printed, so a malformed body shows nothing,
							// even for a manual check.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (isManual) {
							AppUtils.showShortToast(mActivity, message);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						checking.dismiss();
					}
				}));
	}

	/** 本应用的 versionCode */
	private int getAppVersionCode() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falling back to 0 makes any positive server code look newer.
			return 0;
		}
	}

	/** 发现新版本：询问是否打开更新页 */
	private void showUpdateDialog() {
		// The response can arrive after the page started closing, when its window may be gone, so
		// the dialog is skipped.
		if (mActivity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.find_new_version)
				.setMessage(R.string.update_version_prompt)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(mActivity, UpdateVersionActivity.class));
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}

	/** 版本接口的返回 */
	private static class VersionResult extends BasePhpResult {
		/**
		 * Gson fills this from the response's result object.
		 */
		private Version result;

		Version getResult() {
			return result;
		}
	}

	private static class Version {
		/**
		 * Taken from the version_code key; it stays 0 if the key is absent.
		 */
		private int version_code;
	}
}
