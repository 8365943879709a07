/*
 * Logs in through LoginActivity with a typed mobile and password and checks the result. On success
 * the screen finishes, LoginUtil holds the user id and IMEI, a LOGIN broadcast goes out, and a
 * non-empty xg_token is saved in local_info. On a wrong password a login_failed toast appears, the
 * screen stays and no one is logged in.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zaltavel.mf.activity.LoginActivity;
import com.zaltavel.mf.utils.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logging in with mobile and password, and the push registration after it. */
public class LoginTest extends AppTestCase {

	/**
	 * Does not wait; each test waits on its own signal, finishing for success and the toast for
	 * failure.
	 */
	private LoginActivity logIn(String mobile, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phone)).setText(mobile);
		((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void rightPasswordStoresTheUserBroadcastsAndCloses() {
		LoginActivity activity = logIn("13800000001", "123456");
		waitUntil(activity::isFinishing);
		assertEquals("1001", LoginUtil.getUserInfo(context(), LoginUtil.uid));
		assertEquals("860000000000001", LoginUtil.getUserInfo(context(), LoginUtil.imei));
		boolean broadcast = false;
		// Any LOGIN action among all broadcasts the application sent counts; |= keeps the flag
		// true once it is found.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			broadcast |= "com.zaltavel.mf.intent.action.LOGIN".equals(intent.getAction());
		}
		assertTrue(broadcast);
		// An empty default stands for no token, so a non-empty value shows the push registration
		// saved one.
		assertFalse(context().getSharedPreferences("local_info", 0).getString("xg_token", "").isEmpty());
	}

	@Test
	public void wrongPasswordToastsAndStaysLoggedOut() {
		LoginActivity activity = logIn("13800000001", "654321");
		waitForToast(R.string.login_failed);
		assertFalse(activity.isFinishing());
		assertFalse(LoginUtil.isLogin(context()));
	}
}
