package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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
import com.zaltavel.mf.domain.OrderInfo;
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

import backend.AccountApi;
import backend.PayApi;
import backend.StubServer;

/** Jobs 20-25, 27 and 28: account, bill, score, recharge, packages, orders. */
public class MoneyTest extends AppTestCase {

	/** The list inside a pull-to-refresh view. */
	private static ListView list(View ptr) {
		return (ListView) ((PullToRefreshBaseView<?>) ptr).getRefreshableView();
	}

	private static int count(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
	}

	/** Text of a view in the list's row at the position. */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The list of the pager's recharge or consume page, once the pager made it. */
	private static ListView pageList(Activity activity, Class<?> page) {
		android.app.Fragment[] found = new android.app.Fragment[1];
		waitUntil(() -> {
			for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
				found[0] = page.isInstance(f) && f.getView() != null ? f : found[0];
			}
			return found[0] != null;
		});
		return list(found[0].getView().findViewById(R.id.fragment_recharge_listview));
	}

	private static Intent next(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Orders a 30 yuan recharge through the app's client; WeChat pays it when asked to. */
	private static String order(boolean paid) {
		String[] tn = new String[1];
		BuyServer.recharge(context(), null, 3000, 0, 0, "1", new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				tn[0] = JSONUtils.fromJson(data, OrderInfo.class).getRet_msg().getTn();
			}
		});
		waitUntil(() -> tn[0] != null);
		if (paid) {
			assertTrue(StubServer.area(PayApi.class).wxPaid(tn[0]));
		}
		return StubServer.area(PayApi.class).orders("1001").get(0).order_num;
	}

	@Test
	public void accountShowsBalanceAndPackageAndOpensTheBill() {
		loginAs("13800000001");
		MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		ListView lv = activity.findViewById(R.id.lv);
		waitUntil(() -> text(lv, 0, R.id.tv_value).equals("¥ 50.0"));
		assertEquals("日本4G流量包", text(lv, 2, R.id.tv_value));
		lv.performItemClick(null, 1, 1);
		assertEquals(MyBillActivity.class.getName(), next(activity).getComponent().getClassName());
		lv.performItemClick(null, 3, 3);
		Intent score = next(activity);
		assertEquals(WebViewActivity.class.getName(), score.getComponent().getClassName());
		assertTrue(score.getStringExtra("url").contains("uid=1001&imei=860000000000001"));
	}

	@Test
	public void billListsPaidOrdersRechargesAndConsumption() {
		loginAs("13800000001");
		order(true);
		MyBillActivity activity = Robolectric.buildActivity(MyBillActivity.class).setup().get();
		waitUntil(() -> activity.findViewById(R.id.ptr_lv) != null);
		ListView all = list(activity.findViewById(R.id.ptr_lv));
		// the new recharge and the seeded paid orders: two recharges, two packages, a sign-up
		waitUntil(() -> count(all) == 6);
		assertEquals("账户充值", text(all, 0, R.id.myorderadapter_title));
		ListView recharges = pageList(activity, RechargeListFragment.class);
		waitUntil(() -> count(recharges) == 3);
		assertEquals("30.00元", text(recharges, 0, R.id.adapter_rechargelist_price));
		ListView consumed = pageList(activity, ConsumeListFragment.class);
		waitUntil(() -> count(consumed) == 2);
		assertEquals("日本4G流量包", text(consumed, 0, R.id.adapter_consumelist_content));
	}

	/** Row 0 holds prizes 1 (50) and 2 (100), row 2 prize 5 (1000); the user has 300. */
	@Test
	public void exchangingAPrizeTakesItsScoreAndShortScoreIsRefused() {
		loginAs("13800000001");
		MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
		TextView score = activity.findViewById(R.id.tv_score);
		waitUntil(() -> score.getText().toString().equals("当前积分：300"));
		ListView lv = list(activity.findViewById(R.id.ptr_gv_score_prize));
		waitUntil(() -> count(lv) == 3);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_exchange2).performClick();
		waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, StubServer.area(AccountApi.class).user("1001").score);

		lv.getAdapter().getView(2, null, lv).findViewById(R.id.btn_exchange).performClick();
		waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, StubServer.area(AccountApi.class).user("1001").score);
	}

	@Test
	public void rechargeShowsTheBalanceAndListsTheNewRechargeAfterPaying() {
		loginAs("13800000001");
		RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		TextView balance = activity.findViewById(R.id.recharge_balance);
		waitUntil(() -> balance.getText().toString().equals("￥50.00"));
		ListView recharges = pageList(activity, RechargeListFragment.class);
		waitUntil(() -> count(recharges) == 2);
		activity.recharge(null);
		Intent pay = next(activity);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());

		order(true);
		shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent());
		waitUntil(() -> count(recharges) == 3);
	}

	@Test
	public void packagesShowATabPerAreaAndBuyingChecksLoginAndBinding() {
		PackageListActivity activity = Robolectric.buildActivity(PackageListActivity.class).setup().get();
		android.support.v4.view.ViewPager vp = activity.findViewById(R.id.vp);
		waitUntil(() -> vp.getAdapter() != null);
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals("欧洲", vp.getAdapter().getPageTitle(2));
		ListView lv = list(activity.findViewById(R.id.ptr_package));
		// 全部：第一页 10 个套餐，两个一行
		waitUntil(() -> count(lv) == 5);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("日本4G流量包", ((TextView) row.findViewById(R.id.tv_package_title1)).getText().toString());
		assertEquals("￥30.00", ((TextView) row.findViewById(R.id.tv_package_price1)).getText().toString());

		row.findViewById(R.id.tv_package_item1).performClick();
		Intent detail = next(activity);
		assertEquals(PackageDetailActivity.class.getName(), detail.getComponent().getClassName());
		row.findViewById(R.id.tv_package_buy1).performClick();
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
		loginAs("13800000002");
		row.findViewById(R.id.tv_package_buy1).performClick();
		assertEquals(BindDeviceActivity.class.getName(), next(activity).getComponent().getClassName());
		loginAs("13800000001");
		row.findViewById(R.id.tv_package_buy1).performClick();
		assertEquals(PackagePayActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void packageDetailShowsThePlanAndBuysIt() {
		loginAs("13800000001");
		PackageListResult.RetMsg.Record record = JSONUtils.fromJson("{\"id\":7,\"name\":\"法国4G流量包\",\"price\":4500}",
				PackageListResult.RetMsg.Record.class);
		Intent intent = new Intent(context(), PackageDetailActivity.class).putExtra("record", record);
		PackageDetailActivity activity = Robolectric.buildActivity(PackageDetailActivity.class, intent).setup().get();
		TextView price = activity.findViewById(R.id.package_detail_price);
		waitUntil(() -> price.getText().toString().equals("价格：45.00"));
		assertEquals("流量：1024Mb", ((TextView) activity.findViewById(R.id.package_detail_size)).getText().toString());
		activity.buy(null);
		Intent buy = next(activity);
		assertEquals(PackagePayActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(7, ((PackageListResult.RetMsg.Record) buy.getSerializableExtra("record")).getId());

	}

	@Test
	public void ordersShowUnpaidAndPaidTabsPayAndOpenTheDetail() {
		loginAs("13800000001");
		String paid = order(true);
		String unpaid = order(false);
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView payNo = list(activity.findViewById(R.id.myorder_listview));
		waitUntil(() -> count(payNo) == 1);
		assertEquals("订单号：" + unpaid, text(payNo, 0, R.id.myorderadapter_num));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.myorder_circle).getVisibility());

		View row = payNo.getAdapter().getView(0, null, payNo);
		row.findViewById(R.id.myorderadapter_pay).performClick();
		Intent pay = next(activity);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("30.00", pay.getStringExtra("total_fee"));
		assertEquals(unpaid, pay.getStringExtra("order_num"));

		payNo.performItemClick(row, 0, 0);
		Intent detail = next(activity);
		assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		MyOrderDetailActivity shown = Robolectric.buildActivity(MyOrderDetailActivity.class, detail).setup().get();
		TextView num = shown.findViewById(R.id.myorderdetail_num);
		waitUntil(() -> num.getText().toString().equals("订单号：" + unpaid));
		assertEquals("￥30.00", ((TextView) shown.findViewById(R.id.myorderdetail_price)).getText().toString());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.myorderdetail_pay).getVisibility());

		activity.findViewById(R.id.myorder_payyes).performClick();
		MyOrderListFragment[] tabs = new MyOrderListFragment[2];
		waitUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
		activity.getSupportFragmentManager().getFragments().toArray(tabs);
		assertTrue(tabs[0].isHidden());
		assertFalse(tabs[1].isHidden());
		ListView payYes = list(tabs[1].getView().findViewById(R.id.myorder_listview));
		waitUntil(() -> count(payYes) == 6);
		assertEquals("订单号：" + paid, text(payYes, 0, R.id.myorderadapter_num));
	}

	@Test
	public void aDeletedOrderIsNoLongerListed() {
		loginAs("13800000001");
		order(false);
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView payNo = list(activity.findViewById(R.id.myorder_listview));
		waitUntil(() -> count(payNo) == 1);
		// 左滑菜单（行的第二个子 View）里的删除
		((ViewGroup) ((ViewGroup) payNo.getAdapter().getView(0, null, payNo)).getChildAt(1)).getChildAt(0).performClick();
		waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(payNo));

		MyOrderActivity again = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = list(again.findViewById(R.id.myorder_listview));
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(0, count(list));
		assertEquals(View.GONE, again.findViewById(R.id.myorder_circle).getVisibility());
	}

	@Test
	public void myPackagesListsTheUsersPackagesNewestFirst() {
		loginAs("13800000001");
		MyPackageActivity activity = Robolectric.buildActivity(MyPackageActivity.class).setup().get();
		ListView lv = list(activity.findViewById(R.id.ptr_my_package));
		waitUntil(() -> count(lv) == 2);
		assertEquals("日本4G流量包", text(lv, 0, R.id.tv_package_name));
		assertEquals("泰国3G流量包", text(lv, 1, R.id.tv_package_name));
	}
}
