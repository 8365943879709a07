package com.zaltavel.mf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zaltavel.mf.domain.LoginResult;
import com.zaltavel.mf.service.GwifiService;
import com.zaltavel.mf.utils.LoginUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.AccountApi;
import backend.StubServer;

/**
 * Base of the app's tests: the backend stand-in runs in-process and is put back to its seed data
 * before each test; HTTP answers arrive on the main looper, which waitUntil runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startBackend() {
		StubServer.reset();
		// bindService reaches the real GwifiService, as on a device (Robolectric hands a null binder)
		GwifiService service = Robolectric.setupService(GwifiService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(context(), GwifiService.class), new ComponentName(context(), GwifiService.class), service.onBind(null));
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, for at most twenty seconds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** Waits until the latest toast shows this string. */
	protected static void waitForToast(int resId) {
		String text = context().getString(resId);
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next screen the activity (or WeChat for it) starts, once the answers arrived. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The list's rows, without its header and footer rows. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	/** 手指在列表顶上往下拉再松开 */
	protected static void pullDown(View ptr) {
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 20; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 100 + i * 30, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** Stores the seed user with this mobile as the logged-in user, as a login does. */
	protected static void loginAs(String mobile) {
		String answer = new Gson().toJson(StubServer.php(StubServer.area(AccountApi.class).byMobile(mobile)));
		LoginUtil.setUserInfo(context(), new Gson().fromJson(answer, LoginResult.class));
	}
}
