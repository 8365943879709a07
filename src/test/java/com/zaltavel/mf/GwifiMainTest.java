/*
 * Exercises GwifiMainActivity: its two paged lists inside vPager, refreshing while scrolling,
 * changing the nickname on the server, and setting the avatar from a camera photo across a screen
 * recreate. findLists walks the view tree depth-first and collects the inner ListView of each
 * PullToRefreshListView, so the list order follows child order, with the coupon list first. Paging
 * is started by selecting the last row, laying the list out and firing an idle scroll event.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltavel.mf.activity.GwifiMainActivity;
import com.zaltavel.mf.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.AccountApi;
import backend.StubServer;

/** The other version's main screen, started by its own intent. */
public class GwifiMainTest extends AppTestCase {

	/**
	 * A PullToRefreshListView is taken whole and its children are not searched further; any other
	 * ViewGroup is walked child by child in index order.
	 */
	private static void findLists(View view, List<ListView> into) {
		if (view instanceof PullToRefreshListView) {
			into.add(((PullToRefreshListView) view).getRefreshableView());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findLists(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	@Test
	public void bothListsLoadAndPage() {
		GwifiMainActivity activity = Robolectric.buildActivity(GwifiMainActivity.class).setup().get();
		List<ListView> lists = new ArrayList<ListView>();
		findLists(activity.findViewById(R.id.vPager), lists);
		// Exactly two lists must be found, so the pager must have built both pages, not only the
		// visible one.
		assertEquals(2, lists.size());
		waitUntil(() -> rows(lists.get(0)) > 0 && rows(lists.get(1)) > 0);
		// tabs[i] selects the page that holds lists.get(i).
		int[] tabs = {R.id.coup_tv, R.id.activity_tv};
		for (int i = 0; i < 2; i++) {
			ListView list = lists.get(i);
			activity.findViewById(tabs[i]).performClick();
			int first = rows(list);
			assertEquals(10, first);
			// Selecting the last position and laying out at 480 by 800 brings the end of the list
			// into view. The idle event then asks for the next page, which must raise the count
			// above the first 10.
			list.setSelection(list.getCount() - 1);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitUntil(() -> rows(list) > first);
		}
	}

	@Test
	public void couponListCanBeScrolledWhileItRefreshes() {
		GwifiMainActivity activity = Robolectric.buildActivity(GwifiMainActivity.class).setup().get();
		List<ListView> lists = new ArrayList<ListView>();
		findLists(activity.findViewById(R.id.vPager), lists);
		ListView list = lists.get(0);
		waitUntil(() -> rows(list) == 10);
		// pullDown is given the PullToRefreshListView, which is the ListView's parent.
		pullDown((View) list.getParent());
		// 刷新的答复还没到，手指把列表往上推
		list.scrollListBy(list.getHeight());
		// Scrolling during the refresh must not disturb it: the list still ends with the 10
		// first-page rows.
		waitUntil(() -> rows(list) == 10);
	}

	@Test
	public void nicknameChangesOnTheServer() {
		loginAs("13800000001");
		GwifiMainActivity activity = Robolectric.buildActivity(GwifiMainActivity.class).setup().get();
		// iv_chg_nickname opens the edit field and iv_chg_nickname_ok submits the typed name.
		activity.findViewById(R.id.iv_chg_nickname).performClick();
		((EditText) activity.findViewById(R.id.et_nick_name)).setText("旅行者");
		activity.findViewById(R.id.iv_chg_nickname_ok).performClick();
		AccountApi accounts = StubServer.area(AccountApi.class);
		// Success is checked on the server record of user 1001, and the nickname group must be
		// visible again afterwards.
		waitUntil(() -> "旅行者".equals(accounts.user("1001").nick_name));
		assertTrue(activity.findViewById(R.id.vg_nickname).getVisibility() == View.VISIBLE);
	}

	@Test
	public void cameraPhotoBecomesTheAvatarAfterTheScreenIsRecreated() throws Exception {
		// External storage is marked mounted before the screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginAs("13800000001");
		ActivityController<GwifiMainActivity> controller = Robolectric.buildActivity(GwifiMainActivity.class).setup();
		controller.get().findViewById(R.id.iv_head).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_take_photo).performClick();
		// Captures the camera intent with its request code; the result below must reuse that code.
		ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		// 相机开着时界面被系统重建，相机照好后把照片存到给它的路径
		controller.recreate();
		// The output path is taken from the intent sent before recreate, so the recreated screen
		// must still know this path to find the photo.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a 200 by 200 JPEG at quality 90 where the camera was told to save.
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result goes to the recreated activity, not to the one that started the camera.
		shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
		AccountApi accounts = StubServer.area(AccountApi.class);
		// The head field turns non-empty once the upload is stored, and the stored upload must
		// have bytes.
		waitUntil(() -> !accounts.user("1001").head.isEmpty());
		assertTrue(accounts.upload(accounts.user("1001").head).length > 0);
	}
}
