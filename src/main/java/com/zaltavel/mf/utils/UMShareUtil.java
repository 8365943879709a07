package com.zaltavel.mf.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zaltavel.mf.R;

/**
 * 友盟分享：分享应用和优惠券
 */
public class UMShareUtil {

	/** 分享服务；分享界面返回时 onActivityResult 从它的设置里取回调 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/** 应用主页 */
	private static final String APP_URL = "http://app.example/";

	private UMShareUtil() {
	}

	/**
	 * 分享应用
	 * @param context 发起分享的 Activity
	 * @return 分享服务
	 */
	public static UMSocialService share(Context context) {
		String content = context.getString(R.string.app_name) + "，"
				+ context.getString(R.string.the_tool_by_hand_on_travel) + " " + APP_URL;
		return openShare(context, content);
	}

	/**
	 * 分享优惠券
	 * @param context 发起分享的 Activity
	 * @param title 优惠券标题
	 * @param summary 优惠券简介
	 * @param url 优惠券页面地址
	 */
	public static void couponShare(Context context, String title, String summary, String url) {
		openShare(context, title + "\n" + summary + (url != null ? "\n" + url : ""));
	}

	private static UMSocialService openShare(Context context, String content) {
		mController.setShareContent(content);
		mController.openShare((Activity) context, false);
		return mController;
	}
}
