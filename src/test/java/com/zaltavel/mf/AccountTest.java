/*
 * Runs the account screens end to end under Robolectric against the in-process backend that
 * AppTestCase resets before each test. A typical test builds an activity, fills fields with type,
 * and clicks a button. It then runs the main looper through waitUntil or waitForToast until the
 * asynchronous answer shows up as a toast, a finished activity, or changed backend data read
 * through accounts(). Flows that need a verification code fetch it with requestCode, and flows
 * that need a logged-in user first store a seeded account with loginAs.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.activity.AboutActivity;
import com.zaltavel.mf.activity.ChgPersonalInfoActivity;
import com.zaltavel.mf.activity.ChgPwdActivity;
import com.zaltavel.mf.activity.MainActivity;
import com.zaltavel.mf.activity.QuickLoginActivity;
import com.zaltavel.mf.activity.RegisterActivity;
import com.zaltavel.mf.activity.ResetPwdActivity;
import com.zaltavel.mf.activity.ResetPwdOkActivity;
import com.zaltavel.mf.activity.SettingActivity;
import com.zaltavel.mf.activity.UpdateVersionActivity;
import com.zaltavel.mf.activity.WebViewActivity;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.utils.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.AccountApi;
import backend.StubServer;

/** Quick login, register, reset and change password, profile, settings and about. */
public class AccountTest extends AppTestCase {

	/**
	 * Gives direct access to the backend's account data, used to read sent codes and users and to
	 * check what a screen changed.
	 */
	private static AccountApi accounts() {
		return StubServer.area(AccountApi.class);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps "get code" and answers the code the stand-in sent to the phone. */
	private static String requestCode(Activity activity, int button, String mobile) {
		// Waiting for the success toast makes sure the request has been answered before the sent
		// code is read from the backend.
		activity.findViewById(button).performClick();
		waitForToast(R.string.get_validate_success);
		return accounts().smsCode(mobile);
	}

	@Test
	public void quickLoginWithTheSmsCode() {
		QuickLoginActivity activity = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		type(activity, R.id.et_phone, "13800000002");
		// Java evaluates the argument first, so the code is requested before the code field is
		// filled.
		type(activity, R.id.et_valid_code, requestCode(activity, R.id.tv_get_valid_code, "13800000002"));
		activity.findViewById(R.id.btn_quick_login).performClick();
		// A finished screen marks a successful login; the stored uid must then be the seeded
		// account's.
		waitUntil(activity::isFinishing);
		assertEquals("1002", LoginUtil.getUserInfo(context(), LoginUtil.uid));
		// A used code is expected to be gone from the backend, so it cannot log in a second time.
		assertNull(accounts().smsCode("13800000002"));

		activity.findViewById(R.id.tv_gwifi_rule).performClick();
		// The agreement link must open the web view with the agreement page's address as its "url"
		// extra.
		Intent agreement = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("http://app.service.example/api/agreement", agreement.getStringExtra("url"));
	}

	@Test
	public void quickLoginNeedsPhoneAndCode() {
		QuickLoginActivity activity = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		type(activity, R.id.et_phone, "13800000002");
		activity.findViewById(R.id.btn_quick_login).performClick();
		// The empty-code check runs before any request, so the toast can be read at once without
		// waiting.
		assertEquals(context().getString(R.string.phone_and_valid_code_not_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerAddsTheUserWithTheMd5PasswordAndLogsIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The nickname view may not exist straight after setup, so the looper runs until it does.
		waitUntil(() -> main.findViewById(R.id.tv_nick_name) != null);
		TextView name = main.findViewById(R.id.tv_nick_name);
		assertEquals(context().getString(R.string.login), name.getText().toString());

		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(activity, R.id.et_phone, "13900000009");
		type(activity, R.id.et_valid_code, requestCode(activity, R.id.tv_get_valid_code, "13900000009"));
		type(activity, R.id.et_pwd, "abc123");
		activity.findViewById(R.id.btn_register).performClick();
		waitUntil(activity::isFinishing);
		AccountApi.User user = accounts().byMobile("13900000009");
		// The backend stores the MD5 digest of the typed password.
		assertEquals(Md5Util.GetMD5Code("abc123"), user.pwd);
		assertEquals(user.uid, LoginUtil.getUserInfo(context(), LoginUtil.uid));
		// the answer carries the session: it stays out of the log
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"uid\"")));
		// the personal centre follows the login: the new user's nickname (still empty) replaces 登录
		waitUntil(() -> name.getText().toString().equals(user.nick_name));
	}

	@Test
	public void registerRefusesAKnownMobileAndEmptyFields() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		activity.findViewById(R.id.btn_register).performClick();
		// With every field empty, the click stops at the phone-and-password check.
		assertEquals(context().getString(R.string.phone_and_pwd_not_null), ShadowToast.getTextOfLatestToast());

		type(activity, R.id.et_phone, "13800000001");
		type(activity, R.id.et_valid_code, requestCode(activity, R.id.tv_get_valid_code, "13800000001"));
		type(activity, R.id.et_pwd, "abc123");
		activity.findViewById(R.id.btn_register).performClick();
		// A mobile that already has an account is refused by the backend with its own message, and
		// the screen stays open.
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void resetAForgottenPassword() {
		ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		type(activity, R.id.et_mobile, "13800000001");
		type(activity, R.id.et_validate, requestCode(activity, R.id.btn_get_validate, "13800000001"));
		activity.findViewById(R.id.btn_reset_pwd).performClick();
		waitUntil(activity::isFinishing);
		// A successful code check finishes this screen and starts the screen for setting the new
		// password.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResetPwdOkActivity.class.getName(), next.getComponent().getClassName());

		// Built from the intent that the reset screen started, so it receives the same extras.
		ResetPwdOkActivity ok = Robolectric.buildActivity(ResetPwdOkActivity.class, next).setup().get();
		type(ok, R.id.et_pwd, "newpass");
		type(ok, R.id.et_confirm_pwd, "newpass");
		ok.findViewById(R.id.btn_ok).performClick();
		waitUntil(ok::isFinishing);
		assertEquals(Md5Util.GetMD5Code("newpass"), accounts().byMobile("13800000001").pwd);
		// The code is used up once the new password is saved.
		assertNull(accounts().smsCode("13800000001"));
	}

	@Test
	public void resetNeedsMobileAndCodeAndARightCode() {
		ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		type(activity, R.id.et_mobile, "13800000001");
		activity.findViewById(R.id.btn_reset_pwd).performClick();
		assertEquals(context().getString(R.string.validate_code_not_null), ShadowToast.getTextOfLatestToast());

		// A code the backend never sent; the backend refuses it and the screen stays open.
		type(activity, R.id.et_validate, "000000");
		activity.findViewById(R.id.btn_reset_pwd).performClick();
		waitForToast(R.string.valid_code_failed);
		assertFalse(activity.isFinishing());
	}

	/**
	 * Logs in the seeded account and submits the form; callers then wait or read the toast
	 * themselves, since only the old-password check needs an answer from the backend.
	 */
	private ChgPwdActivity changePassword(String old, String pwd, String repeat) {
		loginAs("13800000001");
		ChgPwdActivity activity = Robolectric.buildActivity(ChgPwdActivity.class).setup().get();
		type(activity, R.id.et_old_pwd, old);
		type(activity, R.id.et_new_pwd, pwd);
		type(activity, R.id.et_confirm_pwd, repeat);
		activity.findViewById(R.id.btn_ok).performClick();
		return activity;
	}

	@Test
	public void changePassword() {
		changePassword("123456", "654321", "654321");
		waitForToast(R.string.chg_pwd_success);
		// The seeded account with this mobile has uid 1001 in the backend data.
		assertEquals(Md5Util.GetMD5Code("654321"), accounts().user("1001").pwd);
	}

	@Test
	public void changePasswordChecksEmptyMismatchAndTheOldPassword() {
		// Each call builds a new screen; the first two fail local checks, so their toasts are read
		// at once, and the third waits for the backend to refuse the old password.
		changePassword("123456", "", "");
		assertEquals(context().getString(R.string.pwd_not_null), ShadowToast.getTextOfLatestToast());
		changePassword("123456", "654321", "654320");
		assertEquals(context().getString(R.string.pwd_not_identical), ShadowToast.getTextOfLatestToast());
		changePassword("111111", "654321", "654321");
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The refused change leaves the digest of the seeded password in place.
		assertEquals(Md5Util.GetMD5Code("123456"), accounts().user("1001").pwd);
	}

	private ChgPersonalInfoActivity editNickName(String name) {
		loginAs("13800000001");
		ChgPersonalInfoActivity activity = Robolectric.buildActivity(ChgPersonalInfoActivity.class).setup().get();
		activity.findViewById(R.id.iv_edit_nick_name).performClick();
		type(activity, R.id.et_nick_name, name);
		activity.findViewById(R.id.iv_edit_nick_name_ok).performClick();
		return activity;
	}

	@Test
	public void changeTheNickName() {
		ChgPersonalInfoActivity activity = editNickName("大明");
		waitForToast(R.string.update_success);
		assertEquals("大明", accounts().user("1001").nick_name);
		// The new name must reach the backend, the stored login info, and the label on screen.
		assertEquals("大明", LoginUtil.getUserInfo(context(), LoginUtil.nickName));
		assertEquals("大明", ((TextView) activity.findViewById(R.id.tv_nick_name_value)).getText().toString());
	}

	@Test
	public void nickNameMustNotBeEmpty() {
		editNickName("");
		assertEquals(context().getString(R.string.nick_name_not_null), ShadowToast.getTextOfLatestToast());
		// An empty name is refused locally, and the backend keeps the seeded name.
		assertEquals("小明", accounts().user("1001").nick_name);
	}

	@Test
	public void avatarFromTheAlbumIsUploadedAndSaved() throws Exception {
		// A real 200x200 JPEG on disk, so the screen has image data to decode and upload.
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		loginAs("13800000001");
		ChgPersonalInfoActivity activity = Robolectric.buildActivity(ChgPersonalInfoActivity.class).setup().get();
		activity.findViewById(R.id.iv_head).performClick();
		// Tapping the avatar shows a chooser dialog; choosing the album starts an
		// ACTION_GET_CONTENT request for a result.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_choose_photo).performClick();
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// Answers that request as an album app would, with the file's Uri as the result data.
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// The upload is asynchronous, and the backend's head field stays empty until it completes.
		waitUntil(() -> !accounts().user("1001").head.isEmpty());
		String head = accounts().user("1001").head;
		// The stored head value must name an uploaded file that is not empty.
		assertTrue(accounts().upload(head).length > 0);
		waitUntil(() -> head.equals(LoginUtil.getUserInfo(context(), LoginUtil.head)));
	}

	@Test
	public void aCameraAvatarIsUploadedWhenTheScreenWasRecreatedMeanwhile() throws Exception {
		// Taking a photo here relies on external storage reporting as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginAs("13800000001");
		ActivityController<ChgPersonalInfoActivity> controller = Robolectric.buildActivity(ChgPersonalInfoActivity.class).setup();
		controller.get().findViewById(R.id.iv_head).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		// The camera is told to write to this Uri, so the JPEG is written there in the camera
		// app's place.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// the system recreates the screen while the camera app is in front
		controller.recreate();
		// The result reaches the recreated instance, which never started the camera, and it must
		// still find and upload the photo at that path.
		shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());

		waitUntil(() -> !accounts().user("1001").head.isEmpty());
		assertTrue(accounts().upload(accounts().user("1001").head).length > 0);
	}

	@Test
	public void settingsLogOutAndOpenAbout() {
		loginAs("13800000001");
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv);
		// Three rows; the third, at position 2, opens the about screen.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_exit).performClick();
		// Logging out clears the login state at once and closes the screen.
		assertFalse(LoginUtil.isLogin(context()));
		assertTrue(activity.isFinishing());
		assertEquals(context().getString(R.string.exit_login_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutChecksForANewVersionWhenAsked() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		activity.findViewById(R.id.btn_check_update).performClick();
		// Before any newer version is published, the check reports the app as up to date.
		waitForToast(R.string.is_latest_version);

		// Publishing a newer version makes the next check offer an update in a dialog.
		accounts().publishVersion(2, "1.1");
		activity.findViewById(R.id.btn_check_update).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets any work posted by the click finish before the started
		// screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpdateVersionActivity.class.getName(), next.getComponent().getClassName());
	}
}
