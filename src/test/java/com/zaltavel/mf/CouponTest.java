/*
 * Drives the coupon screens under Robolectric against StubServer: coupon detail, the use screen,
 * the nearby list with its collect hearts, and my coupons with paging and pull-to-refresh. Each
 * test builds an activity with setup() and waits with waitUntil for asynchronous answers to reach
 * the views. It then clicks views and reads the next started intent from the activity's shadow to
 * check navigation and extras. Collections are checked on the server through
 * StubServer.area(CouponApi.class).collected for user id 1002, so loginAs comes before the screens
 * are built. The rows helper unwraps HeaderViewListAdapter, so its counts leave out header and
 * footer rows.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.activity.CouponDetailActivity;
import com.zaltavel.mf.activity.CouponUseActivity;
import com.zaltavel.mf.activity.GMapWebActivity;
import com.zaltavel.mf.activity.ImageScaleActivity;
import com.zaltavel.mf.activity.LoginActivity;
import com.zaltavel.mf.activity.MyCouponsActivity;
import com.zaltavel.mf.activity.NearbyCouponActivity;
import com.zaltavel.mf.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.CouponApi;
import backend.StubServer;

/** Coupon detail and use, nearby coupons and collecting, my coupons. */
public class CouponTest extends AppTestCase {

	/**
	 * Passes the coupon id as the "id" string extra and returns only once the title has text. The
	 * tests take that as the sign the detail answer has been bound, so checks on other fields
	 * depend on this wait.
	 */
	private static CouponDetailActivity detail(String id) {
		Intent intent = new Intent(context(), CouponDetailActivity.class).putExtra("id", id);
		CouponDetailActivity activity = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
		TextView title = activity.findViewById(R.id.tv_title);
		waitUntil(() -> title.length() > 0);
		return activity;
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is not in the current layout.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list's own adapter, without the header and footer rows. */
	private static ListAdapter rows(Activity activity, int id) {
		// The adapter is null until the list is first filled; instanceof is false for null, so
		// null is returned and callers wait it out.
		ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The heart of the first nearby coupon, as shown in its row. */
	private static View firstNearbyHeart(NearbyCouponActivity activity) {
		// Row 0 of the unwrapped adapter is the first coupon, because the map header sits outside
		// the wrapped adapter.
		waitUntil(() -> rows(activity, R.id.nearbycoupon_listview) != null);
		// getView with no convertView and no parent inflates a fresh row, so the heart is a
		// detached view whose click still collects that coupon.
		return rows(activity, R.id.nearbycoupon_listview).getView(0, null, null).findViewById(R.id.coupon_zan_rl);
	}

	@Test
	public void detailShowsTheCouponAndOpensItsImageAndShopMap() {
		CouponDetailActivity activity = detail("1");
		assertEquals("银座烧肉 炎 全单九折", text(activity, R.id.tv_title));
		assertEquals("东京都中央区银座4-2-1", text(activity, R.id.tv_address_value));
		assertEquals("03-3561-0001", text(activity, R.id.tv_phone_value));
		assertEquals("2027-06-30", text(activity, R.id.tv_discount_deadline_value));
		// Expected state for coupon 1: the box is checked, the Visa icon is visible and the Master
		// icon is GONE rather than INVISIBLE.
		assertTrue(((CheckBox) activity.findViewById(R.id.cbx_chinese_reception)).isChecked());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_visa).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_master).getVisibility());

		// The image tap starts ImageScaleActivity with the picture address in "url". Building that
		// activity from the captured intent checks that it starts with this extra without
		// throwing.
		activity.findViewById(R.id.iv_coupon).performClick();
		Intent image = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageScaleActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("http://app.coupon-service.example/upload/coupon/1.png", image.getStringExtra("url"));
		Robolectric.buildActivity(ImageScaleActivity.class, image).setup();

		// 点商家地图打开第一家店的地图页
		View map = activity.findViewById(R.id.nearbycoupon_webview);
		// A lone ACTION_UP at (10,10), with no DOWN before it, is enough to open the map, so the
		// view reacts to the up event itself and not to a click. The coordinates travel as string
		// extras.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(GMapWebActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("35.6717", shop.getStringExtra("lat"));
		assertEquals("139.7650", shop.getStringExtra("lng"));
	}

	@Test
	public void aCodeCouponOpensTheUseScreenWithItsCode() {
		// Coupon 2 is a code coupon: its use screen shows the verify code text, and the view is
		// visible.
		CouponDetailActivity activity = detail("2");
		activity.findViewById(R.id.btn_use_coupon).performClick();
		Intent use = shadowOf(activity).getNextStartedActivity();
		assertEquals(CouponUseActivity.class.getName(), use.getComponent().getClassName());
		CouponUseActivity useScreen = Robolectric.buildActivity(CouponUseActivity.class, use).setup().get();
		assertEquals("YAN2027", text(useScreen, R.id.tv_verify_code));
		assertEquals(View.VISIBLE, useScreen.findViewById(R.id.tv_verify_code).getVisibility());
	}

	@Test
	public void aPictureCouponOpensTheUseScreenWithItsPicture() {
		// Coupon 3 is a picture coupon: the picture address goes in the "extend" extra, and the
		// use screen loads it into iv_coupon asynchronously.
		CouponDetailActivity activity = detail("3");
		activity.findViewById(R.id.btn_use_coupon).performClick();
		Intent use = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://app.coupon-service.example/upload/coupon/use_3.png", use.getStringExtra("extend"));
		CouponUseActivity useScreen = Robolectric.buildActivity(CouponUseActivity.class, use).setup().get();
		ImageView picture = useScreen.findViewById(R.id.iv_coupon);
		// the stand-in's use_3.png: 240 by 240
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(240, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, picture.getVisibility());
	}

	@Test
	public void aShowItCouponOnlyPrompts() {
		CouponDetailActivity activity = detail("1");
		activity.findViewById(R.id.btn_use_coupon).performClick();
		// For this coupon the use button only raises a dialog; the null next intent shows that
		// nothing was launched.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void collectedNearbyCouponAppearsInMyCoupons() {
		// The collected list must be exactly [5] after one tap, so the first nearby coupon is id 5
		// and this user holds no other collection.
		loginAs("13800000002");
		NearbyCouponActivity nearby = Robolectric.buildActivity(NearbyCouponActivity.class).setup().get();
		firstNearbyHeart(nearby).performClick();
		waitForToast(R.string.collect_success);
		assertEquals("[5]", StubServer.area(CouponApi.class).collected("1002").toString());

		MyCouponsActivity mine = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		// My coupons loads asynchronously; waiting for exactly one row avoids reading the list
		// before the collection shows up.
		waitUntil(() -> rows(mine, R.id.ptr_my_coupon).getCount() == 1);
		assertEquals("秋叶原电器城 免税再减5%", ((TextView) rows(mine, R.id.ptr_my_coupon).getView(0, null, null)
				.findViewById(R.id.tv_title)).getText().toString());
		((PullToRefreshListView) mine.findViewById(R.id.ptr_my_coupon)).getRefreshableView().performItemClick(null, 0, 0);
		// Position 0 of the inner ListView is the collected coupon, so this list has no header
		// row; the detail intent carries the id as a string.
		Intent toDetail = shadowOf(mine).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("5", toDetail.getStringExtra("id"));
	}

	@Test
	public void collectingAgainTakesItBack() {
		loginAs("13800000002");
		NearbyCouponActivity nearby = Robolectric.buildActivity(NearbyCouponActivity.class).setup().get();
		View heart = firstNearbyHeart(nearby);
		heart.performClick();
		// The second tap is made only after the server holds the collection, so it acts as an
		// uncollect on the same heart view.
		waitUntil(() -> StubServer.area(CouponApi.class).collected("1002").size() == 1);
		heart.performClick();
		waitForToast(R.string.uncollect_success);
		assertTrue(StubServer.area(CouponApi.class).collected("1002").isEmpty());
	}

	@Test
	public void myCouponsLoadTheSecondPageAtTheEnd() throws Exception {
		// This user's coupons fill a first page of 10, and a second page adds one more, for 11.
		loginAs("13800000001");
		MyCouponsActivity activity = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ptr_my_coupon)).getRefreshableView();
		waitUntil(() -> rows(activity, R.id.ptr_my_coupon).getCount() == 10);
		// While more pages may exist, exactly one footer (the load-more row) is attached.
		assertEquals(1, list.getFooterViewsCount());

		// 列表滑到底（最后一行是“加载更多”）后停下
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		// Laying the list out 100000 pixels tall puts every row on screen, so the last visible
		// position is the footer and the list counts as scrolled to its end.
		list.layout(0, 0, 1080, 100000);
		// The listener is read from AbsListView's private mOnScrollListener by reflection and
		// fired with SCROLL_STATE_IDLE, which starts the next-page load. getDeclaredField throws
		// NoSuchFieldException if that field is absent.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> rows(activity, R.id.ptr_my_coupon).getCount() == 11);
		// With all 11 rows loaded the footer is removed, so the screen has recognised the last
		// page.
		assertEquals(0, list.getFooterViewsCount());
	}

	/** Stops the list at its last row until done holds (while a request runs the list takes no next page). */
	private static void scrollToEndUntil(ListView list, BooleanSupplier done) {
		// The idle event is fired again on every poll, not once, so a load that was busy or failed
		// gets retried. The loop stops as soon as done holds, before any further layout.
		waitUntil(() -> {
			if (done.getAsBoolean()) {
				return true;
			}
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 100000);
			// Reads the listener through the Robolectric shadow rather than by reflection.
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return false;
		});
	}

	@Test
	public void myCouponsMoreRowOpensNothingAndARefreshStartsOver() {
		loginAs("13800000001");
		MyCouponsActivity activity = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		PullToRefreshListView ptr = activity.findViewById(R.id.ptr_my_coupon);
		ListView list = ptr.getRefreshableView();
		waitUntil(() -> rows(activity, R.id.ptr_my_coupon).getCount() == 10);
		// The last position of the inner ListView is the more footer; clicking it must start no
		// activity.
		list.performItemClick(null, list.getCount() - 1, 0); // “更多”一行
		assertNull(shadowOf(activity).getNextStartedActivity());

		// pullDown must clear the rows at once, before the refresh answer comes, so the count is
		// checked as 0 with no wait.
		pullDown(ptr);
		assertEquals(0, rows(activity, R.id.ptr_my_coupon).getCount());
		// 刷新的答复还没到，手指把列表往上推
		list.scrollListBy(list.getHeight());
		// The refresh starts over from page one, so the count settles at 10 and not at more.
		waitUntil(() -> rows(activity, R.id.ptr_my_coupon).getCount() == 10);
	}

	@Test
	public void nearbyMapRowOpensNothingAndAFailedPageLoadsAgain() {
		// No loginAs here: nearby coupons load without a user.
		NearbyCouponActivity nearby = Robolectric.buildActivity(NearbyCouponActivity.class).setup().get();
		waitUntil(() -> rows(nearby, R.id.nearbycoupon_listview) != null);
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.nearbycoupon_listview)).getRefreshableView();
		// The row count of the first load, used below to recognise that a second page has arrived.
		int firstPage = rows(nearby, R.id.nearbycoupon_listview).getCount();
		list.performItemClick(null, 0, 0); // 头部的地图
		assertNull(shadowOf(nearby).getNextStartedActivity());

		// 第二页没取到：服务器出错
		StubServer.start().route("/api/v1.1/coupon/map", request -> {
			// While this route is set, each request to the map endpoint fails with IOException.
			throw new IOException("server down");
		});
		// Any toast counts as the failure notice; idle events keep firing until one appears.
		scrollToEndUntil(list, () -> ShadowToast.getTextOfLatestToast() != null);
		// After reset the same end-of-list scroll must load the page that failed, which shows the
		// failed page was not recorded as loaded.
		StubServer.reset();
		scrollToEndUntil(list, () -> rows(nearby, R.id.nearbycoupon_listview).getCount() > firstPage);
	}

	@Test
	public void collectingLoggedOutGoesToLogin() {
		// Without a login, tapping the heart opens LoginActivity instead of collecting.
		NearbyCouponActivity nearby = Robolectric.buildActivity(NearbyCouponActivity.class).setup().get();
		firstNearbyHeart(nearby).performClick();
		Intent next = shadowOf(nearby).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
