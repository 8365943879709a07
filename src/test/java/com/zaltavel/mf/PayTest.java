/*
 * Tests WeChat recharge, paying for a package from the balance or through WeChat, package list
 * paging and refresh, and my packages, against StubServer. WXAPIFactory.setPaymentsSucceed decides
 * whether a WeChat payment comes back paid; the @After hook sets it back to false after each test.
 * recharge() submits 30 yuan, then builds WXPayEntryActivity from the intent PayActivity started
 * so that the payment answer is handled. Package tests build PackagePayActivity from a Gson-made
 * record and check the order and balance on the server.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltavel.mf.activity.MyPackageActivity;
import com.zaltavel.mf.activity.PackageListActivity;
import com.zaltavel.mf.activity.PackagePayActivity;
import com.zaltavel.mf.activity.PackagePayResultActivity;
import com.zaltavel.mf.activity.PayActivity;
import com.zaltavel.mf.activity.PayResultActivity;
import com.zaltavel.mf.domain.PackageListResult;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AccountApi;
import backend.PayApi;
import backend.StubServer;

/** Recharge and paying an order through WeChat, browsing and buying a package, my packages. */
public class PayTest extends AppTestCase {

	@After
	public void unpaid() {
		// Runs after each test, so a test that needs a paid WeChat answer must switch it on
		// itself.
		WXAPIFactory.setPaymentsSucceed(false);
	}

	/** Recharges 30 yuan: WeChat's answer comes back through WXPayEntryActivity. */
	private PayActivity recharge() {
		loginAs("13800000001");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		((EditText) pay.findViewById(R.id.pay_money_value)).setText("30");
		pay.submit(null);
		Intent wechat = nextStarted(pay);
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		// Building the entry activity from the started intent delivers WeChat's answer, and the
		// entry must finish itself at once.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		assertTrue(entry.isFinishing());
		return pay;
	}

	@Test
	public void paymentIsUnpaidUnlessWeChatSaysPaid() {
		recharge();
		// Without setPaymentsSucceed(true) the toast reads pay_failed, the 3000 fen order exists
		// but is unpaid, and the balance stays at 50.
		assertEquals(context().getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
		PayApi.Order order = StubServer.area(PayApi.class).orders("1001").get(0);
		assertEquals(3000, order.total_fee);
		assertFalse(order.paid);
		assertEquals(50.0, StubServer.area(AccountApi.class).user("1001").balance, 0.001);
	}

	@Test
	public void paidRechargeShowsTheResultAndAddsToTheBalance() {
		WXAPIFactory.setPaymentsSucceed(true);
		PayActivity pay = recharge();
		Intent result = nextStarted(pay);
		assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
		// The result screen gets the price as "30.00" and the server's order number; the balance
		// rises from 50 to 80.
		assertEquals("30.00", result.getStringExtra("price"));
		List<PayApi.Order> orders = StubServer.area(PayApi.class).orders("1001");
		assertEquals(orders.get(0).order_num, result.getStringExtra("num"));
		assertTrue(orders.get(0).paid);
		assertEquals(80.0, StubServer.area(AccountApi.class).user("1001").balance, 0.001);
	}

	@Test
	public void emptyAmountIsRefused() {
		loginAs("13800000001");
		// The order count is taken before submitting and compared after, so an empty amount must
		// create no order.
		int orders = StubServer.area(PayApi.class).orders("1001").size();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		pay.submit(null);
		assertEquals(context().getString(R.string.money_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(orders, StubServer.area(PayApi.class).orders("1001").size());
	}

	private static PackagePayActivity buyPackage(String json) {
		loginAs("13800000001");
		PackageListResult.RetMsg.Record record = new Gson().fromJson(json, PackageListResult.RetMsg.Record.class);
		Intent intent = new Intent(context(), PackagePayActivity.class).putExtra("record", record);
		return Robolectric.buildActivity(PackagePayActivity.class, intent).setup().get();
	}

	@Test
	public void packageBoughtFromTheBalanceShowsTheResult() {
		// 3000 fen fits in the 50 yuan balance, so the package is paid from it as a type 4 order,
		// leaving 20.
		PackagePayActivity pay = buyPackage("{\"id\":1,\"name\":\"日本4G流量包\",\"price\":3000}");
		pay.submit(null);
		Intent result = nextStarted(pay);
		assertEquals(PackagePayResultActivity.class.getName(), result.getComponent().getClassName());
		PayApi.Order order = StubServer.area(PayApi.class).orders("1001").get(0);
		assertEquals(4, order.type);
		assertTrue(order.paid);
		assertEquals(20.0, StubServer.area(AccountApi.class).user("1001").balance, 0.001);

		PackagePayResultActivity shown = Robolectric.buildActivity(PackagePayResultActivity.class, result).setup().get();
		TextView left = shown.findViewById(R.id.packagepayresult_price);
		// The result screen loads and shows the remaining balance of 20.00.
		waitUntil(() -> "20.00".equals(left.getText().toString()));
	}

	@Test
	public void packageDearerThanTheBalanceGoesToWeChatAndStaysUnpaid() {
		// 8800 fen is more than the 50 yuan balance, so the balance box is disabled and WeChat is
		// checked; payments are not set to succeed, so the order stays unpaid.
		PackagePayActivity pay = buyPackage("{\"id\":10,\"name\":\"欧洲多国流量包\",\"price\":8800}");
		CheckBox balance = pay.findViewById(R.id.packagepay_balance);
		waitUntil(() -> !balance.isEnabled());
		assertTrue(((CheckBox) pay.findViewById(R.id.packagepay_wxpay)).isChecked());
		pay.submit(null);
		Intent wechat = nextStarted(pay);
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		PayApi.Order order = StubServer.area(PayApi.class).orders("1001").get(0);
		assertEquals(8800, order.total_fee);
		assertFalse(order.paid);
		assertEquals(50.0, StubServer.area(AccountApi.class).user("1001").balance, 0.001);
	}

	private static final String PLANS = "/app/planDisplayService/listByCondition";

	/** The package rows of the first tab (全部), once they show. */
	private static ListView packages(PackageListActivity activity) {
		waitUntil(() -> activity.findViewById(R.id.ptr_package) != null);
		return (ListView) ((PullToRefreshBaseView<?>) activity.findViewById(R.id.ptr_package)).getRefreshableView();
	}

	@Test
	public void packageAddedOnRefreshFillsTheShortRow() {
		// The handler reads served on every request, so setting it between loads changes the next
		// answer.
		AtomicInteger served = new AtomicInteger(3);
		StubServer.start().route(PLANS, request -> {
			List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			for (int i = 1; i <= served.get(); i++) {
				records.add(Map.of("id", i, "name", "套餐" + i, "price", 1000));
			}
			return StubServer.ret(0, Map.of("currentPageNo", 1, "totalCount", records.size(), "records", records));
		});
		ListView lv = packages(Robolectric.buildActivity(PackageListActivity.class).setup().get());
		// Three packages at two per row make two rows, and the second row's right half is
		// invisible.
		waitUntil(() -> lv.getChildCount() == 2);
		assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.tv_package_item2).getVisibility());

		// A fourth package, served on refresh, must fill and show that right half.
		served.set(4);
		ServicesTest.pullToRefresh((PullToRefreshBaseView<?>) lv.getParent());
		waitUntil(() -> "套餐4".equals(((TextView) lv.getChildAt(1).findViewById(R.id.tv_package_title2)).getText().toString()));
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.tv_package_item2).getVisibility());
	}

	@Test
	public void packagePageThatFailedIsAskedForAgain() {
		ListView lv = packages(Robolectric.buildActivity(PackageListActivity.class).setup().get());
		waitUntil(() -> rows(lv) == 5);
		// the next page's request fails once
		StubServer.start().route(PLANS, request -> {
			// The first request on this path resets the stub server and throws, so only that
			// request fails and the retry should load page 2.
			StubServer.reset();
			throw new IllegalStateException("down");
		});
		lv.setSelection(lv.getCount() - 1);
		// The list is at its end before the idle events are sent.
		waitUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		// the user stops at the end again until the list grows or ends
		waitUntil(() -> {
			// Idle is resent on every poll until the footer goes away, which marks the last page
			// as loaded.
			shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return lv.getFooterViewsCount() == 0;
		});
		// page 2: the last two of the twelve packages
		assertEquals(6, rows(lv));
	}

	@Test
	public void myPackagesTappedWhileRefreshing() {
		loginAs("13800000001");
		MyPackageActivity activity = Robolectric.buildActivity(MyPackageActivity.class).setup().get();
		ListView lv = (ListView) ((PullToRefreshBaseView<?>) activity.findViewById(R.id.ptr_my_package)).getRefreshableView();
		waitUntil(() -> rows(lv) == 2);
		ServicesTest.pullToRefresh((PullToRefreshBaseView<?>) lv.getParent());
		// The tap lands while the refresh is running; the list must still end up with the two
		// packages.
		ServicesTest.tap(lv);
		waitUntil(() -> rows(lv) == 2);
	}
}
