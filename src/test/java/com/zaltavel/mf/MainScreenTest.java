/*
 * Covers the launcher guide and MainActivity's four tabs: the ad pager and home menu, the strategy
 * and coupon lists with paging, type filter, caching and collecting, and the personal centre. The
 * local rows helper counts only data rows, subtracting header and footer views from the inner
 * ListView. Paging is driven either by dragUp, a synthetic finger drag, or by scrollToEndUntil,
 * which fires an idle scroll at the end of the list until a condition holds. Server failures come
 * from StubServer routes until reset, and cached answers are read back from the DbUtils database
 * as CouponModel rows with string ids.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltavel.mf.activity.AskMeActivity;
import com.zaltavel.mf.activity.BindDeviceActivity;
import com.zaltavel.mf.activity.CouponDetailActivity;
import com.zaltavel.mf.activity.DeviceManageActivity;
import com.zaltavel.mf.activity.GuideActivity;
import com.zaltavel.mf.activity.LoginActivity;
import com.zaltavel.mf.activity.MainActivity;
import com.zaltavel.mf.activity.NearbyCouponActivity;
import com.zaltavel.mf.activity.WebViewActivity;
import com.zaltavel.mf.dbmodel.CouponModel;
import com.zaltavel.mf.domain.Coupons;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.view.PullToRefreshListView;
import com.zaltavel.mf.zxing.CaptureActivity;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.CouponApi;
import backend.StubServer;

/** The guide, the main screen and its four tabs. */
public class MainScreenTest extends AppTestCase {

	/**
	 * Returns once tv_nick_name can be found, that is, once the personal centre view exists.
	 */
	private MainActivity main() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> activity.findViewById(R.id.tv_nick_name) != null);
		return activity;
	}

	private static int rows(Activity activity, int ptrId) {
		ListView list = ((PullToRefreshListView) activity.findViewById(ptrId)).getRefreshableView();
		// A null adapter, before the first load, counts as 0. Otherwise headers and the more
		// footer are subtracted, so 5 means five coupons.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	@Test
	public void launcherGuideEndsOnTheMainScreen() {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// The package's launcher intent must target GuideActivity.
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		assertEquals(4, pager.getAdapter().getCount());
		((RadioButton) guide.findViewById(R.id.rb_dian_02)).setChecked(true);
		// The radio dots and the pager stay in step both ways: checking the second dot moves to
		// page 1, and moving to page 3 checks the fourth dot.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertEquals(R.id.rb_dian_04, ((RadioGroup) guide.findViewById(R.id.rg_icon)).getCheckedRadioButtonId());
		// Half a second of main-looper time on the last page must be enough for the guide to start
		// MainActivity and finish itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void tabsLoadFromTheServerAndFollowTheRadioButtons() {
		MainActivity activity = main();
		RadioGroup indicator = (RadioGroup) activity.findViewById(R.id.rg_indicator);
		// Three ad indicators, five strategies and five coupons together mark the home data as
		// loaded.
		waitUntil(() -> indicator.getChildCount() == 3 && rows(activity, R.id.ptr_strategy) == 5 && rows(activity, R.id.ptr_coupon) == 5);
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_ad)).getAdapter().getCount());
		assertEquals(6, ((GridView) activity.findViewById(R.id.gv_menu)).getCount());
		// While logged out, the nick name view shows the login string.
		assertEquals(context().getString(R.string.login), ((TextView) activity.findViewById(R.id.tv_nick_name)).getText().toString());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
		((RadioButton) activity.findViewById(R.id.rb_coupon)).setChecked(true);
		// rb_coupon maps to pager page 2, and page 3 maps back to the personal centre button.
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertEquals(R.id.rb_personal_center, ((RadioGroup) activity.findViewById(R.id.rg_menu)).getCheckedRadioButtonId());

		// 网络变化经服务转给各标签页
		context().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Nothing is checked after the broadcast; the test fails only if handling it throws.
		waitUntil(() -> true);
	}

	@Test
	public void tabsStillHearOfNetworkChangesAfterTheScreenIsRecreated() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.recreate();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_main);
		List<?> pages = ReflectionHelpers.getField(pager.getAdapter(), "mPages");
		// After recreate, the adapter's mPages must equal the fragments the fragment manager
		// restored, so network changes go to the live tabs and not to the old instances.
		assertEquals(controller.get().getFragmentManager().getFragments(), pages);
	}

	/** 手指在列表上往上拖到底再松开 */
	private static void dragUp(View list) {
		long t = SystemClock.uptimeMillis();
		// Forty moves of 50 pixels, 100 ms apart, drag from y 300 up to y -1700, then lift. One
		// second of looper time lets the fling and any end-of-list load start.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 40; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 300 - i * 50, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 4100, MotionEvent.ACTION_UP, 100, -1700, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void strategyPagesAndOpensAnActivity() {
		MainActivity activity = main();
		waitUntil(() -> rows(activity, R.id.ptr_strategy) == 5);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ptr_strategy)).getRefreshableView();
		((RadioButton) activity.findViewById(R.id.rb_stragey)).setChecked(true);
		dragUp(list);
		// Reaching the end of the 5 strategies loads a second page of 5, for 10.
		waitUntil(() -> rows(activity, R.id.ptr_strategy) == 10);

		// Position getHeaderViewsCount() is the first data row; clicking it opens WebViewActivity
		// for activity id 1.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://app.portal.example/api/v1.1/page/activity?id=1", next.getStringExtra("url"));
	}

	@Test
	public void couponsAreCachedAndCollected() throws Exception {
		loginAs("13800000002");
		MainActivity activity = main();
		waitUntil(() -> rows(activity, R.id.ptr_coupon) == 5);
		// The unfiltered coupon list is cached under the id "", and its stored JSON keeps the
		// status-true answer.
		CouponModel cached = DbUtils.create(activity).findById(CouponModel.class, "");
		assertTrue(cached.data.contains("\"status\":true"));
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ptr_coupon)).getRefreshableView();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The first data row's heart must add coupon 1 to user 1002's collection.
		row.findViewById(R.id.coupon_zan_rl).performClick();
		waitUntil(() -> StubServer.area(CouponApi.class).collected("1002").contains("1"));
	}

	@Test
	public void couponTypeMenuFiltersTheListAndRowsOpenTheirScreens() {
		MainActivity activity = main();
		waitUntil(() -> rows(activity, R.id.ptr_coupon) == 5);
		// The tab's top bar shares a parent with the list, so its buttons are searched through
		// that parent.
		View tab = (View) activity.findViewById(R.id.ptr_coupon).getParent();
		GridView types = openCouponTypes(tab);
		types.performItemClick(null, 1, 1); // 购物：4 张
		waitUntil(() -> rows(activity, R.id.ptr_coupon) == 4);

		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ptr_coupon)).getRefreshableView();
		// The first shopping row is coupon 5, passed to the detail screen as a string.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("id"));
		// The top bar's left button opens nearby coupons.
		tab.findViewById(R.id.gwifi_widget_top_nav_left).performClick();
		assertEquals(NearbyCouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the coupon tab's type button and gives the grid of types it pops up. */
	private static GridView openCouponTypes(View tab) {
		// The type grid is in the content view of the latest popup, reached through the
		// application shadow.
		tab.findViewById(R.id.gwifi_widget_top_nav_right).performClick();
		return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_coupon_menu_girdview);
	}

	/** Stops the list at its last row until done holds (while a request runs the list takes no next page). */
	private static void scrollToEndUntil(ListView list, BooleanSupplier done) {
		// Same retry loop as in the coupon tests, but here it selects the last row and lays out at
		// 480 by 800 before each idle event.
		waitUntil(() -> {
			if (done.getAsBoolean()) {
				return true;
			}
			list.setSelection(list.getCount() - 1);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return false;
		});
	}

	@Test
	public void couponPageThatFailsLoadsAgainAndTheMoreRowOpensNothing() {
		MainActivity activity = main();
		waitUntil(() -> rows(activity, R.id.ptr_coupon) == 5);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ptr_coupon)).getRefreshableView();
		list.performItemClick(null, list.getCount() - 1, 0); // “更多”一行
		assertNull(shadowOf(activity).getNextStartedActivity());

		// 第二页没取到：服务器出错
		StubServer.start().route("/api/v1.1/coupon/index", request -> {
			// While this route is set, each request to the coupon index endpoint fails with
			// IOException.
			throw new IOException("server down");
		});
		scrollToEndUntil(list, () -> ShadowToast.getTextOfLatestToast() != null);
		// The failed page adds nothing, so the list still has 5 rows.
		assertEquals(5, rows(activity, R.id.ptr_coupon));
		StubServer.reset();
		// After reset the retried page takes the list to 10, and the row at data index 5 is coupon
		// 6, so the failed page's offset was not skipped.
		scrollToEndUntil(list, () -> rows(activity, R.id.ptr_coupon) > 5);
		assertEquals(10, rows(activity, R.id.ptr_coupon));
		assertEquals("6", ((Coupons.Result) list.getItemAtPosition(list.getHeaderViewsCount() + 5)).getId());
	}

	@Test
	public void couponTypePickedWhileAnotherIsLoadingShowsOnlyItsOwn() throws Exception {
		MainActivity activity = main();
		waitUntil(() -> rows(activity, R.id.ptr_coupon) == 5);
		View tab = (View) activity.findViewById(R.id.ptr_coupon).getParent();
		GridView types = openCouponTypes(tab);
		types.performItemClick(null, 0, 0); // 美食：6 张
		types.performItemClick(null, 1, 1); // 美食还没到就改选购物：4 张
		waitUntil(() -> rows(activity, R.id.ptr_coupon) == 4);
		// One more second of real time lets the late food answer arrive; the list must still show
		// 4, so an answer for the earlier type is dropped.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(4, rows(activity, R.id.ptr_coupon));
		// The cache entry with id "2" must hold the 4 coupons of the last type chosen.
		CouponModel cached = DbUtils.create(activity).findById(CouponModel.class, "2");
		assertEquals(4, JSONUtils.fromJson(cached.data, Coupons.class).getResult().size());
	}

	@Test
	public void homeMenuChecksLoginThenBindingAndButtonsOpenTheirScreens() {
		MainActivity activity = main();
		GridView menu = (GridView) activity.findViewById(R.id.gv_menu);
		// Menu item 0 checks in turn: logged out it opens LoginActivity, for 13800000002 it opens
		// binding, and for 13800000001 it opens device management.
		menu.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		loginAs("13800000002");
		menu.performItemClick(null, 0, 0);
		assertEquals(BindDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		loginAs("13800000001");
		menu.performItemClick(null, 0, 0);
		assertEquals(DeviceManageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btn_scan_qr_code).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btn_ask_me).performClick();
		assertEquals(AskMeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void personalCentreFollowsLoginAndLogout() {
		MainActivity activity = main();
		TextView name = (TextView) activity.findViewById(R.id.tv_nick_name);
		loginAs("13800000001");
		// The screen learns of the login through the LOGIN broadcast, which the test sends itself.
		context().sendBroadcast(new Intent("com.zaltavel.mf.intent.action.LOGIN"));
		waitUntil(() -> "小明".equals(name.getText().toString()));
		// Logout needs no broadcast from the test: exitLogin alone must bring back the login
		// string.
		LoginUtil.exitLogin(context());
		waitUntil(() -> name.getText().toString().equals(context().getString(R.string.login)));
	}

	@Test
	public void personalCentreMarksAnUnpaidOrder() throws Exception {
		loginAs("13800000001");
		// 下了一张还没付款的充值订单
		new URL("http://api.portal.example:8091/recharge/recharge/save_recharge_order?payment_type=0&type=1&total_fee=1000&user_id=1001").openStream().close();
		MainActivity activity = main();
		View marker = activity.findViewById(R.id.iv_icon_my_order_circle);
		// The unpaid-order marker turns visible once the order check answers.
		waitUntil(() -> marker.getVisibility() == View.VISIBLE);
	}
}
