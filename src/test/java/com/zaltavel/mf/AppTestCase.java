package com.zaltavel.mf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.zaltavel.mf.domain.LoginResult;
import com.zaltavel.mf.service.GwifiService;
import com.zaltavel.mf.utils.LoginUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	/** Stores the seed user with this mobile as the logged-in user, as a login does. */
	protected static void loginAs(String mobile) {
		String answer = new Gson().toJson(StubServer.php(StubServer.area(AccountApi.class).byMobile(mobile)));
		LoginUtil.setUserInfo(context(), new Gson().fromJson(answer, LoginResult.class));
	}
}
