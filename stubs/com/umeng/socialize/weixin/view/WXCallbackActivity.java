/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the screen WeChat opens (as the app's
 * wxapi.WXEntryActivity) to return a share's result. No WeChat handler is registered with the
 * stand-in share service, so there is nothing to hand the result to and the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
