/*
 * Runs the account, bill, score, recharge, package and order screens under Robolectric against
 * StubServer, logged in as a seeded user, and checks what each list shows and which activity each
 * tap starts. Helpers place and pay orders through the app's own BuyServer client. Each callback
 * writes into a one-element array that a waitUntil poll reads, so a test can set up server state
 * before it builds the screen. Paging tests route a list path to a handler that records the
 * currentPage parameter and throws. They then replay a scroll-to-idle until the list has asked
 * enough times.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.activity.BindDeviceActivity;
import com.zaltavel.mf.activity.LoginActivity;
import com.zaltavel.mf.activity.MyAccountActivity;
import com.zaltavel.mf.activity.MyBillActivity;
import com.zaltavel.mf.activity.MyOrderActivity;
import com.zaltavel.mf.activity.MyOrderDetailActivity;
import com.zaltavel.mf.activity.MyPackageActivity;
import com.zaltavel.mf.activity.MyScoreActivity;
import com.zaltavel.mf.activity.PackageDetailActivity;
import com.zaltavel.mf.activity.PackageListActivity;
import com.zaltavel.mf.activity.PackagePayActivity;
import com.zaltavel.mf.activity.PayActivity;
import com.zaltavel.mf.activity.RechargeActivity;
import com.zaltavel.mf.activity.WebViewActivity;
import com.zaltavel.mf.adapter.MyOrderAdapter;
import com.zaltavel.mf.domain.MyOrderListResult;
import com.zaltavel.mf.domain.OrderInfo;
import com.zaltavel.mf.domain.PackagePlanOrderResult;
import com.zaltavel.mf.domain.PackageListResult;
import com.zaltavel.mf.fragment.ConsumeListFragment;
import com.zaltavel.mf.fragment.MyOrderListFragment;
import com.zaltavel.mf.fragment.RechargeListFragment;
import com.zaltavel.mf.httpparams.BuyServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.view.PullToRefreshBaseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.AccountApi;
import backend.PayApi;
import backend.StubServer;

/** Account, bill, score, recharge, packages, orders. */
public class MoneyTest extends AppTestCase {

	/** The list inside a pull-to-refresh view. */
	private static ListView list(View ptr) {
		// The cast assumes ptr is a PullToRefreshBaseView; passing any other view throws
		// ClassCastException.
		return (ListView) ((PullToRefreshBaseView<?>) ptr).getRefreshableView();
	}

	/** Text of a view in the list's row at the position. */
	private static String text(ListView list, int position, int id) {
		// Inflates a fresh row from the adapter with no convert view instead of reading an
		// on-screen child, so rows that are not laid out can still be read; if the row has no view
		// with that id, findViewById returns null and getText throws.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The list of the pager's recharge or consume page, once the pager made it. */
	private static ListView pageList(Activity activity, Class<?> page) {
		// A one-element array lets the lambda hand the match out, since a captured local must stay
		// effectively final.
		Fragment[] found = new Fragment[1];
		waitUntil(() -> {
			for (Fragment f : activity.getFragmentManager().getFragments()) {
				// Keeps the last fragment of the wanted class whose view already exists; pages
				// whose view is still null are passed over, so the wait goes on until the pager
				// has built that page.
				found[0] = page.isInstance(f) && f.getView() != null ? f : found[0];
			}
			return found[0] != null;
		});
		// The recharge page and the consume page are both looked up by fragment_recharge_listview,
		// so the two fragment classes share that list id.
		return list(found[0].getView().findViewById(R.id.fragment_recharge_listview));
	}

	/** Orders a 30 yuan recharge through the app's client; WeChat pays it when asked to. */
	private static String order(boolean paid) {
		String[] tn = new String[1];
		// The amount 3000 is in fen, the 30 yuan of the method comment; the call returns before
		// the answer arrives.
		BuyServer.recharge(context(), null, 3000, 0, 0, "1", new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				// The trade number comes from ret_msg.tn of the OrderInfo answer; until onSuccess
				// runs it stays null, which is what the next wait polls for.
				tn[0] = JSONUtils.fromJson(data, OrderInfo.class).getRet_msg().getTn();
			}
		});
		waitUntil(() -> tn[0] != null);
		if (paid) {
			// A false from wxPaid fails the test here rather than later on a wrong balance or list
			// count.
			assertTrue(StubServer.area(PayApi.class).wxPaid(tn[0]));
		}
		// Reads the first entry of user 1001's order list;
		// ordersShowUnpaidAndPaidTabsPayAndOpenTheDetail can only tell its two orders apart if
		// that entry is the order just placed.
		return StubServer.area(PayApi.class).orders("1001").get(0).order_num;
	}

	/** Buys the Japan package and pays it from the balance, through the app's client. */
	private static void buyPackage() {
		int[] id = new int[1];
		// The plan order must be created first, because the second request pays the plan_order_id
		// that the first answer returns.
		BuyServer.planOrder(context(), 1, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				id[0] = JSONUtils.fromJson(data, PackagePlanOrderResult.class).ret_msg.plan_order_id;
			}
		});
		// An id of 0 counts as no answer yet, so an answer carrying id 0 would keep this wait
		// polling.
		waitUntil(() -> id[0] != 0);
		boolean[] paid = new boolean[1];
		BuyServer.payPackage(context(), id[0], new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				// Only a successful answer sets the flag; a failed payment never ends the wait.
				paid[0] = true;
			}
		});
		waitUntil(() -> paid[0]);
	}

	/** From now on the server fails every request on the path; the pages asked for are kept. */
	private static List<String> failing(String path) {
		// The handler may add entries off the test thread while waitUntil reads the size, so a
		// CopyOnWriteArrayList is used.
		List<String> asked = new CopyOnWriteArrayList<String>();
		StubServer.start().route(path, request -> {
			// The page is recorded before the throw, so every attempt is counted even though each
			// one fails.
			asked.add(request.param("currentPage"));
			throw new IllegalStateException("server down");
		});
		return asked;
	}

	/** The list stops scrolling at its last row. */
	private static void stopAtEnd(ListView list) {
		// Positions the list on its last row, the state in which the idle event should make the
		// app load the next page.
		list.setSelection(list.getCount() - 1);
		// Advances the main looper by 500 ms of shadow time so the selection's posted layout work
		// has run before the listener is called.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Calls the list's registered scroll listener directly with SCROLL_STATE_IDLE, because no
		// real fling or scroll happens under Robolectric.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls to the end, again every half second while a request is still open, until the server was asked n times. */
	private static void stopAtEndUntilAsked(ListView list, List<String> asked, int n) {
		// next[0] starts at 0, so the first poll scrolls at once; later scrolls go out at most
		// every 500 ms of wall-clock time, which gives an open request time to fail first. For
		// example, with n = 2 and one entry recorded, stopAtEnd runs again each half second until
		// the retry arrives as the second entry.
		long[] next = new long[1];
		waitUntil(() -> {
			if (asked.size() < n && System.currentTimeMillis() >= next[0]) {
				stopAtEnd(list);
				next[0] = System.currentTimeMillis() + 500;
			}
			return asked.size() >= n;
		});
	}

	/** Runs the main looper for a second of real time, for answers that may still come. */
	private static void settle() {
		// The deadline is in wall-clock time, not looper time, so the wait runs for a real second
		// whatever the looper does.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() >= end);
	}

	@Test
	public void accountShowsBalanceAndPackageAndOpensTheBill() {
		loginAs("13800000001");
		MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		ListView lv = activity.findViewById(R.id.lv);
		// Row 0 is the balance; it only reads "¥ 50.0" once the account answer has arrived, which
		// is why this line waits rather than asserts.
		waitUntil(() -> text(lv, 0, R.id.tv_value).equals("¥ 50.0"));
		assertEquals("日本4G流量包", text(lv, 2, R.id.tv_value));
		// Position 1 opens the bill and position 3 opens the score page; position 2 is the package
		// row checked just above.
		lv.performItemClick(null, 1, 1);
		assertEquals(MyBillActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		lv.performItemClick(null, 3, 3);
		Intent score = nextStarted(activity);
		assertEquals(WebViewActivity.class.getName(), score.getComponent().getClassName());
		// The score page is a WebViewActivity whose url must carry the user's uid and the device
		// imei.
		assertTrue(score.getStringExtra("url").contains("uid=1001&imei=860000000000001"));
	}

	@Test
	public void billListsPaidOrdersRechargesAndConsumption() {
		loginAs("13800000001");
		// Paying a new 30 yuan recharge before opening the bill makes it the first row of every
		// list below.
		order(true);
		MyBillActivity activity = Robolectric.buildActivity(MyBillActivity.class).setup().get();
		// ptr_lv only exists once the bill's layout is built; looking it up earlier would hand
		// null to the cast in list().
		waitUntil(() -> activity.findViewById(R.id.ptr_lv) != null);
		ListView all = list(activity.findViewById(R.id.ptr_lv));
		// the new recharge and the seeded paid orders: two recharges, two packages, a sign-up
		waitUntil(() -> rows(all) == 6);
		assertEquals("账户充值", text(all, 0, R.id.myorderadapter_title));
		ListView recharges = pageList(activity, RechargeListFragment.class);
		// Two seeded recharges plus the new one make three; the newest shows its 3000 fen as
		// 30.00元.
		waitUntil(() -> rows(recharges) == 3);
		assertEquals("30.00元", text(recharges, 0, R.id.adapter_rechargelist_price));
		ListView consumed = pageList(activity, ConsumeListFragment.class);
		// The consume page holds the two seeded packages, Japan first.
		waitUntil(() -> rows(consumed) == 2);
		assertEquals("日本4G流量包", text(consumed, 0, R.id.adapter_consumelist_content));
	}

	/** Scrolling to the end while the first page loads asks for it once, and lists it once. */
	@Test
	public void theBillAsksForAPageOnceWhileItLoads() {
		loginAs("13800000001");
		CountDownLatch answer = new CountDownLatch(1);
		List<String> asked = new CopyOnWriteArrayList<String>();
		// The handler blocks on the latch for up to 20 seconds, so page 1's request stays open
		// while the test scrolls; it then answers with one record.
		StubServer.start().route("/app/order_list/list", request -> {
			asked.add(request.param("currentPage"));
			answer.await(20, TimeUnit.SECONDS);
			return "{\"ret_code\":0,\"ret_msg\":{\"currentPageNo\":1,\"records\":[{\"id\":1,\"type\":1,"
					+ "\"order_num\":\"10000001\",\"total_fee\":3000,\"product_title\":\"账户充值\"}]}}";
		});
		MyBillActivity activity = Robolectric.buildActivity(MyBillActivity.class).setup().get();
		waitUntil(() -> asked.size() == 1 && activity.findViewById(R.id.ptr_lv) != null);
		// the request's start, sent before the request itself, reaches the screen
		waitUntil(() -> true);
		ListView all = list(activity.findViewById(R.id.ptr_lv));
		// The idle scroll arrives while page 1 is still loading; the asserts below require that it
		// sends no second request.
		shadowOf(all).getOnScrollListener().onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Releasing the latch lets the held request answer.
		answer.countDown();
		waitUntil(() -> rows(all) > 0);
		// The extra second gives a duplicate request, or a duplicate answer, time to appear before
		// the counts are checked.
		settle();
		assertEquals(Arrays.asList("1"), asked);
		assertEquals(1, rows(all));
	}

	/** Ten recharges and ten packages: each list shows its more row, which a tap leaves alone. */
	@Test
	public void fullRechargeAndConsumeListsIgnoreATapOnMoreAndAskAgainForAFailedPage() {
		loginAs("13800000001");
		// Eight rounds on top of the two seeded recharges and two seeded packages make ten of
		// each, a full first page.
		for (int i = 0; i < 8; i++) {
			order(true);
			buyPackage();
		}
		MyBillActivity activity = Robolectric.buildActivity(MyBillActivity.class).setup().get();
		ListView recharges = pageList(activity, RechargeListFragment.class);
		ListView consumed = pageList(activity, ConsumeListFragment.class);
		waitUntil(() -> rows(recharges) == 10 && rows(consumed) == 10);
		for (ListView lv : new ListView[] {recharges, consumed}) {
			// A full page adds exactly one footer, the more row; a tap at position 10, just past
			// the ten records, must not throw.
			assertEquals(1, lv.getFooterViewsCount());
			lv.performItemClick(null, 10, 0);
		}

		// the second page fails: the next scroll to the end asks for it again
		List<String> rechargeAsked = failing("/app/rechargeOrder/list");
		List<String> consumeAsked = failing("/app/userPackage/consume");
		// The waits run in order, first on the recharge list and then on the consume list, so each
		// list's count is its own.
		stopAtEndUntilAsked(recharges, rechargeAsked, 1);
		stopAtEndUntilAsked(recharges, rechargeAsked, 2);
		stopAtEndUntilAsked(consumed, consumeAsked, 1);
		stopAtEndUntilAsked(consumed, consumeAsked, 2);
		assertEquals(Arrays.asList("2", "2"), rechargeAsked);
		assertEquals(Arrays.asList("2", "2"), consumeAsked);
	}

	/** A refresh whose answer fails empties the list, and the list knows it (else its next layout throws). */
	@Test
	public void refreshingThePrizesOrTheBillWhenTheAnswerFailsEmptiesTheList() {
		loginAs("13800000001");
		MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
		View ptr = activity.findViewById(R.id.ptr_gv_score_prize);
		ListView lv = list(ptr);
		// Three prize rows load before the failing route is installed, so the refresh below is the
		// only failing request.
		waitUntil(() -> rows(lv) == 3);
		List<String> asked = failing("/app/scorePrize/list");
		pullDown(ptr);
		waitUntil(() -> asked.size() == 1);
		// The extra second lets the failed answer reach the list before the row count is read.
		settle();
		assertEquals(0, rows(lv));
		// The ListView only reports the adapter's count if the adapter notified it of the change;
		// the list would throw on its next layout if it was not notified.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());

		MyBillActivity bill = Robolectric.buildActivity(MyBillActivity.class).setup().get();
		waitUntil(() -> bill.findViewById(R.id.ptr_lv) != null);
		ListView all = list(bill.findViewById(R.id.ptr_lv));
		// Five rows are the seeded paid orders, since this test places no new recharge.
		waitUntil(() -> rows(all) == 5);
		List<String> billAsked = failing("/app/order_list/list");
		pullDown(bill.findViewById(R.id.ptr_lv));
		waitUntil(() -> billAsked.size() == 1);
		settle();
		assertEquals(0, rows(all));
		assertEquals(all.getAdapter().getCount(), all.getCount());
	}

	/** Row 0 holds prizes 1 (50) and 2 (100), row 2 prize 5 (1000); the user has 300. */
	@Test
	public void exchangingAPrizeTakesItsScoreAndShortScoreIsRefused() {
		loginAs("13800000001");
		MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
		TextView score = activity.findViewById(R.id.tv_score);
		waitUntil(() -> score.getText().toString().equals("当前积分：300"));
		ListView lv = list(activity.findViewById(R.id.ptr_gv_score_prize));
		waitUntil(() -> rows(lv) == 3);
		// The second button of row 0 is prize 2, at 100 points, so the server score drops from 300
		// to 200.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_exchange2).performClick();
		waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, StubServer.area(AccountApi.class).user("1001").score);

		// Row 2's first button is prize 5, at 1000 points, which is more than the 200 left; the
		// app refuses it and the server score stays at 200.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.btn_exchange).performClick();
		waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, StubServer.area(AccountApi.class).user("1001").score);
	}

	@Test
	public void rechargeShowsTheBalanceAndListsTheNewRechargeAfterPaying() {
		loginAs("13800000001");
		RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		TextView balance = activity.findViewById(R.id.recharge_balance);
		// The balance here has two decimals and a full-width sign, unlike the account row.
		waitUntil(() -> balance.getText().toString().equals("￥50.00"));
		ListView recharges = pageList(activity, RechargeListFragment.class);
		waitUntil(() -> rows(recharges) == 2);
		// The view argument of the click handler is not needed, so null is passed; the tap must
		// start PayActivity.
		activity.recharge(null);
		Intent pay = nextStarted(activity);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());

		// The recharge is placed and paid directly on the server because PayActivity is not run.
		// Delivering RESULT_OK then makes the recharge list reload, from two rows to three.
		order(true);
		shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent());
		waitUntil(() -> rows(recharges) == 3);
	}

	@Test
	public void packagesShowATabPerAreaAndBuyingChecksLoginAndBinding() {
		// No one is logged in yet, so the first buy tap below must lead to LoginActivity.
		PackageListActivity activity = Robolectric.buildActivity(PackageListActivity.class).setup().get();
		android.support.v4.view.ViewPager vp = activity.findViewById(R.id.vp);
		waitUntil(() -> vp.getAdapter() != null);
		// Four tabs, the third titled 欧洲.
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals("欧洲", vp.getAdapter().getPageTitle(2));
		ListView lv = list(activity.findViewById(R.id.ptr_package));
		// 全部：第一页 10 个套餐，两个一行
		waitUntil(() -> rows(lv) == 5);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("日本4G流量包", ((TextView) row.findViewById(R.id.tv_package_title1)).getText().toString());
		assertEquals("￥30.00", ((TextView) row.findViewById(R.id.tv_package_price1)).getText().toString());

		// Tapping the item opens the detail whether or not anyone is logged in.
		row.findViewById(R.id.tv_package_item1).performClick();
		Intent detail = nextStarted(activity);
		assertEquals(PackageDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The same row view is tapped after each login, so the buy handler must read the login
		// state when it is tapped. It sends the user to log in when no one is logged in, to
		// binding for 13800000002 and to paying for 13800000001.
		row.findViewById(R.id.tv_package_buy1).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		loginAs("13800000002");
		row.findViewById(R.id.tv_package_buy1).performClick();
		assertEquals(BindDeviceActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		loginAs("13800000001");
		row.findViewById(R.id.tv_package_buy1).performClick();
		assertEquals(PackagePayActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void packageDetailShowsThePlanAndBuysIt() {
		loginAs("13800000001");
		// The record has id 7 and 4500 fen, which the screen shows as 价格：45.00 once it has loaded.
		PackageListResult.RetMsg.Record record = JSONUtils.fromJson("{\"id\":7,\"name\":\"法国4G流量包\",\"price\":4500}",
				PackageListResult.RetMsg.Record.class);
		Intent intent = new Intent(context(), PackageDetailActivity.class).putExtra("record", record);
		PackageDetailActivity activity = Robolectric.buildActivity(PackageDetailActivity.class, intent).setup().get();
		TextView price = activity.findViewById(R.id.package_detail_price);
		waitUntil(() -> price.getText().toString().equals("价格：45.00"));
		assertEquals("流量：1024Mb", ((TextView) activity.findViewById(R.id.package_detail_size)).getText().toString());
		activity.buy(null);
		Intent buy = nextStarted(activity);
		assertEquals(PackagePayActivity.class.getName(), buy.getComponent().getClassName());
		// The record passed to PackagePayActivity keeps id 7.
		assertEquals(7, ((PackageListResult.RetMsg.Record) buy.getSerializableExtra("record")).getId());

	}

	@Test
	public void ordersShowUnpaidAndPaidTabsPayAndOpenTheDetail() {
		loginAs("13800000001");
		// One paid and one unpaid order, so the unpaid tab holds exactly one row.
		String paid = order(true);
		String unpaid = order(false);
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView payNo = list(activity.findViewById(R.id.myorder_listview));
		waitUntil(() -> rows(payNo) == 1);
		assertEquals("订单号：" + unpaid, text(payNo, 0, R.id.myorderadapter_num));
		// The circle shows while there are unpaid orders; aDeletedOrderIsNoLongerListed expects it
		// hidden when there are none.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.myorder_circle).getVisibility());

		View row = payNo.getAdapter().getView(0, null, payNo);
		row.findViewById(R.id.myorderadapter_pay).performClick();
		Intent pay = nextStarted(activity);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay intent carries the fee as text with two decimals, along with the order number.
		assertEquals("30.00", pay.getStringExtra("total_fee"));
		assertEquals(unpaid, pay.getStringExtra("order_num"));

		// Tapping the row itself, not its pay button, opens the detail, which is then built from
		// that same intent.
		payNo.performItemClick(row, 0, 0);
		Intent detail = nextStarted(activity);
		assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		MyOrderDetailActivity shown = Robolectric.buildActivity(MyOrderDetailActivity.class, detail).setup().get();
		TextView num = shown.findViewById(R.id.myorderdetail_num);
		waitUntil(() -> num.getText().toString().equals("订单号：" + unpaid));
		assertEquals("￥30.00", ((TextView) shown.findViewById(R.id.myorderdetail_price)).getText().toString());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.myorderdetail_pay).getVisibility());

		// After switching to the paid tab the activity holds two fragments, the first hidden and
		// the second shown, so switching hides the unpaid tab instead of replacing it.
		activity.findViewById(R.id.myorder_payyes).performClick();
		MyOrderListFragment[] tabs = new MyOrderListFragment[2];
		waitUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
		activity.getSupportFragmentManager().getFragments().toArray(tabs);
		assertTrue(tabs[0].isHidden());
		assertFalse(tabs[1].isHidden());
		ListView payYes = list(tabs[1].getView().findViewById(R.id.myorder_listview));
		// Five seeded paid orders plus the new one make six, the new one first.
		waitUntil(() -> rows(payYes) == 6);
		assertEquals("订单号：" + paid, text(payYes, 0, R.id.myorderadapter_num));
	}

	@Test
	public void aFailedNextPageOfOrdersIsAskedForAgain() {
		loginAs("13800000001");
		// Ten unpaid orders fill page one, so stopping at the end asks for page 2.
		for (int i = 0; i < 10; i++) {
			order(false);
		}
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView payNo = list(activity.findViewById(R.id.myorder_listview));
		waitUntil(() -> rows(payNo) == 10);
		List<String> asked = failing("/app/order_list/list");
		stopAtEndUntilAsked(payNo, asked, 1);
		stopAtEndUntilAsked(payNo, asked, 2);
		assertEquals(Arrays.asList("2", "2"), asked);
	}

	/** A row that showed an activity order's logistics button on the paid tab, reused on the unpaid tab, hides it. */
	@Test
	public void aReusedOrderRowShowsLogisticsOnlyOnThePaidTab() {
		List<MyOrderListResult.Result.Record> records = new ArrayList<MyOrderListResult.Result.Record>();
		records.add(JSONUtils.fromJson("{\"id\":1,\"type\":3,\"extend_id\":1,\"order_num\":\"10000001\",\"total_fee\":3000}",
				MyOrderListResult.Result.Record.class));
		// The record has type 3 and an extend_id; on tab 2, the paid tab of the method comment,
		// its row shows the logistics button.
		MyOrderAdapter adapter = new MyOrderAdapter(context(), records, 2);
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.myorderadapter_wuliu).getVisibility());
		adapter.update(new ArrayList<MyOrderListResult.Result.Record>(records), 1);
		// Passing the old row as the convert view checks that the adapter resets the button itself
		// instead of relying on a freshly inflated row.
		assertEquals(View.GONE, adapter.getView(0, row, null).findViewById(R.id.myorderadapter_wuliu).getVisibility());
	}

	@Test
	public void aDeletedOrderIsNoLongerListed() {
		loginAs("13800000001");
		order(false);
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView payNo = list(activity.findViewById(R.id.myorder_listview));
		waitUntil(() -> rows(payNo) == 1);
		// 左滑菜单（行的第二个子 View）里的删除
		((ViewGroup) ((ViewGroup) payNo.getAdapter().getView(0, null, payNo)).getChildAt(1)).getChildAt(0).performClick();
		waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		// The row leaves the list as soon as the delete succeeds, without a reload.
		assertEquals(0, rows(payNo));

		// A new screen loads from the server again, finds no orders and hides the circle.
		MyOrderActivity again = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = list(again.findViewById(R.id.myorder_listview));
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(0, rows(list));
		assertEquals(View.GONE, again.findViewById(R.id.myorder_circle).getVisibility());
	}

	@Test
	public void myPackagesListsTheUsersPackagesNewestFirst() {
		loginAs("13800000001");
		MyPackageActivity activity = Robolectric.buildActivity(MyPackageActivity.class).setup().get();
		ListView lv = list(activity.findViewById(R.id.ptr_my_package));
		// The user's two packages, Japan first and then Thailand.
		waitUntil(() -> rows(lv) == 2);
		assertEquals("日本4G流量包", text(lv, 0, R.id.tv_package_name));
		assertEquals("泰国3G流量包", text(lv, 1, R.id.tv_package_name));
	}
}
