package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltavel.mf.activity.PackagePayActivity;
import com.zaltavel.mf.activity.PackagePayResultActivity;
import com.zaltavel.mf.activity.PayActivity;
import com.zaltavel.mf.activity.PayResultActivity;
import com.zaltavel.mf.domain.PackageListResult;
import com.zaltavel.mf.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.AccountApi;
import backend.PayApi;
import backend.StubServer;

/** Jobs 23 and 26 (recharge, pay an order through WeChat), 25 (buy a package). */
public class PayTest extends AppTestCase {

	@After
	public void unpaid() {
		WXAPIFactory.setPaymentsSucceed(false);
	}

	/** The next screen the activity (or WeChat for it) starts, once the answers arrived. */
	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Recharges 30 yuan: WeChat's answer comes back through WXPayEntryActivity. */
	private PayActivity recharge() {
		loginAs("13800000001");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		((EditText) pay.findViewById(R.id.pay_money_value)).setText("30");
		pay.submit(null);
		Intent wechat = nextStarted(pay);
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		assertTrue(entry.isFinishing());
		return pay;
	}

	@Test
	public void paymentIsUnpaidUnlessWeChatSaysPaid() {
		recharge();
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
		assertEquals("30.00", result.getStringExtra("price"));
		List<PayApi.Order> orders = StubServer.area(PayApi.class).orders("1001");
		assertEquals(orders.get(0).order_num, result.getStringExtra("num"));
		assertTrue(orders.get(0).paid);
		assertEquals(80.0, StubServer.area(AccountApi.class).user("1001").balance, 0.001);
	}

	@Test
	public void emptyAmountIsRefused() {
		loginAs("13800000001");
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
		waitUntil(() -> "20.00".equals(left.getText().toString()));
	}

	@Test
	public void packageDearerThanTheBalanceGoesToWeChatAndStaysUnpaid() {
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
}
