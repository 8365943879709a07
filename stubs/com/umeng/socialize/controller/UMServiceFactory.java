/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): hands out the share service for a
 * descriptor. The service keeps the text it is given and, on openShare, starts the system share
 * chooser (ACTION_SEND, text/plain) for a result; the chooser's result goes to the handler it
 * registers in the config under that request code, which keeps it.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	private UMServiceFactory() {
	}

	/** 同一描述符返回同一服务 */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new ChooserShareService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	/** 用系统分享选择器分享 */
	private static class ChooserShareService implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();
		private final ChooserResultHandler chooserHandler = new ChooserResultHandler();
		private String shareContent;

		ChooserShareService() {
			config.setSsoHandler(chooserHandler);
		}

		@Override
		public void setShareContent(String content) {
			shareContent = content;
		}

		@Override
		public void openShare(Activity activity, boolean isDirectShare) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, shareContent);
			// 面板标题取应用里的 umeng_socialize_share 字符串（友盟按名字取资源），没有则不设标题
			int titleId = activity.getResources().getIdentifier("umeng_socialize_share", "string",
					activity.getPackageName());
			CharSequence title = titleId != 0 ? activity.getText(titleId) : null;
			activity.startActivityForResult(Intent.createChooser(send, title), chooserHandler.getRequstCode());
		}

		@Override
		public SocializeConfig getConfig() {
			return config;
		}
	}

	/** 保存分享选择器返回的结果 */
	private static class ChooserResultHandler extends UMSsoHandler {
		private static final int REQUEST_CODE = 0x5a5;
		private int resultCode = Activity.RESULT_CANCELED;

		@Override
		public int getRequstCode() {
			return REQUEST_CODE;
		}

		@Override
		public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
			this.resultCode = resultCode;
		}
	}
}
