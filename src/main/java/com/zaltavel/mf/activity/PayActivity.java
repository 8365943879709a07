/*
 * Takes WeChat payment for three cases chosen from the intent: a typed-in recharge amount, an
 * activity sign-up fee, or an existing unpaid order. createOrder calls BuyServer.recharge and
 * keeps the returned order in mOrder, paying at once when asked. The activity case fetches its
 * order already in initView so the fee can be shown. The completion broadcast is matched to
 * mOrder, queryOrderStatus confirms the payment with the server, and the result screen's outcome
 * is passed back to the caller; the static helpers are shared with PackagePayActivity.
 */
package com.zaltavel.mf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.OrderInfo;
import com.zaltavel.mf.httpparams.BuyServer;
import com.zaltavel.mf.httpparams.OrderServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 支付：充值（无参数，输入金额）、活动报名（user_activity_id、activity_id）、
 * 我的订单中未付款的订单（order_num、type、total_fee）。
 * 经 BuyServer.recharge 下单后用微信支付，WXPayEntryActivity 广播支付完成，
 * 查到订单已支付后显示 PayResultActivity，其结果原样交回调用者。
 */
public class PayActivity extends AbstractActivity {
	/** 微信开放平台的应用 id，与 WXPayEntryActivity 一致 */
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	/** WXPayEntryActivity 在微信支付成功后发出的广播 */
	public static final String ACTION_WXPAY_COMPLETE = "com.zaltavel.mf.receiver.wxpaycomplete";

	/**
	 * Numeric order types, sent to BuyServer.recharge as strings; an unpaid order's own type from
	 * the intent may replace them.
	 */
	private static final int TYPE_RECHARGE = 1;
	private static final int TYPE_ACTIVITY = 3;
	/**
	 * Request code that identifies the PayResultActivity launch in onActivityResult.
	 */
	private static final int REQUEST_RESULT = 1;

	@ViewInject(R.id.pay_money_value)
	private EditText mMoneyView;
	@ViewInject(R.id.pay_way_item1)
	private TextView mPayWayView;
	@ViewInject(R.id.pay_way_checkbox1)
	private CheckBox mPayWayCheck;

	private Context mContext = null;
	private IWXAPI mWxApi = null;
	// 已有订单的订单号，新下单时为空
	private String mOrderNum = null;
	private int mType = TYPE_RECHARGE;
	// 活动报名记录 id
	private int mUserActivityId = 0;
	// 已下单、等待支付的订单
	private OrderInfo.RetMsg mOrder = null;

	/**
	 * mOrder is null until createOrder succeeds, so broadcasts arriving earlier are ignored by
	 * isMyPayment.
	 */
	private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isMyPayment(intent, mOrder)) {
				queryOrderStatus();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_pay);
		ViewUtils.inject(this);
		setTitleAndRightBtn(R.string.pay, R.drawable.selector_icon_return, 0, 0);
		mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		mWxApi.registerApp(WX_APP_ID);
		registerReceiver(mPayReceiver, new IntentFilter(ACTION_WXPAY_COMPLETE));
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mPayReceiver);
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		// Shows the first entry of R.array.pay_way as the single payment option next to
		// mPayWayCheck.
		mPayWayView.setText(getResources().getStringArray(R.array.pay_way)[0]);
		mOrderNum = getIntent().getStringExtra("order_num");
		mUserActivityId = getIntent().getIntExtra("user_activity_id", 0);
		// An order number takes precedence over an activity id; with neither extra the screen
		// stays in recharge mode with an editable amount.
		if (mOrderNum != null) {
			// 未付款的订单：金额已定
			mType = getIntent().getIntExtra("type", TYPE_RECHARGE);
			// Shown as given; submit sends 0 as the amount for an existing order, and the field is
			// then overwritten with the server's product price.
			mMoneyView.setText(getIntent().getStringExtra("total_fee"));
			mMoneyView.setEnabled(false);
		} else if (mUserActivityId != 0) {
			// 活动报名：按报名记录下单，金额为活动费用
			mType = TYPE_ACTIVITY;
			mMoneyView.setEnabled(false);
			// Fetches the order now without paying, so the fee appears in the disabled amount
			// field before submit.
			createOrder(0, false);
		}
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void rightBtnAction() {

	}

	/** 确认支付 */
	public void submit(View v) {
		if (!mPayWayCheck.isChecked()) {
			AppUtils.showShortToast(mContext, R.string.pay_selectway);
			return;
		}
		// An order fetched earlier, by the activity pre-fetch or a previous attempt, is paid
		// directly instead of being ordered again.
		if (mOrder != null) {
			wxPay(mOrder);
			return;
		}
		int num = 0;
		// Only a fresh recharge reads the typed amount; the other cases send 0.
		if (mOrderNum == null && mType == TYPE_RECHARGE) {
			String money = mMoneyView.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				AppUtils.showShortToast(mContext, R.string.money_not_null);
				return;
			}
			try {
				// Rounding absorbs floating-point error, so 19.9 gives 1990, while 0.001 gives 0;
				// a 0, like unparseable text, is rejected below.
				num = (int) Math.round(Double.parseDouble(money) * 100);
			} catch (NumberFormatException e) {
				num = 0;
			}
			if (num <= 0) {
				AppUtils.showShortToast(mContext, R.string.pay_price_hint);
				return;
			}
		}
		createOrder(num, true);
	}

	/**
	 * 下单（或取已有订单的支付信息）；pay 为 true 时随即支付
	 * @param num 充值金额（分）
	 */
	private void createOrder(int num, final boolean pay) {
		// mOrderNum, mUserActivityId and mType together carry which of the three cases this is;
		// num is non-zero only for a new recharge.
		BuyServer.recharge(mContext, mOrderNum, num, 0, mUserActivityId, mType + "", new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog.show();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d(this, "下单：" + content);
				OrderInfo.RetMsg order = parseOrder(mContext, content);
				if (order != null) {
					mOrder = order;
					// Replaces the amount field with the server's price, so the activity and
					// unpaid-order cases show the real fee.
					mMoneyView.setText(order.getProduct_price());
					if (pay) {
						wxPay(order);
					}
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				AppUtils.showShortToast(mContext, message);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
			}
		});
	}

	private void wxPay(OrderInfo.RetMsg order) {
		if (!sendWxPay(mWxApi, order)) {
			AppUtils.showShortToast(mContext, R.string.pay_failed);
		}
	}

	/** 微信回来后向服务器确认订单已支付，再显示支付结果 */
	private void queryOrderStatus() {
		// mOrder is non-null here because the receiver calls this only after isMyPayment has
		// matched it.
		OrderServer.queryOrderStatus(mContext, mOrder.getOrder_num(), new LoadDatahandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (retMsgIfFailed(content) == null) {
					Intent intent = new Intent(mContext, PayResultActivity.class);
					intent.putExtra("price", mOrder.getProduct_price());
					intent.putExtra("num", mOrder.getOrder_num());
					// Started for a result so onActivityResult can pass the outcome on.
					startActivityForResult(intent, REQUEST_RESULT);
				} else {
					AppUtils.showShortToast(mContext, R.string.get_pay_result_failed);
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				AppUtils.showShortToast(mContext, R.string.get_pay_result_failed);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_RESULT) {
			// Forwards PayResultActivity's code and data unchanged and closes, so the caller of
			// this screen receives them.
			setResult(resultCode, data);
			finish();
		}
	}

	/** ret_code 不为 0 时返回服务器的提示，否则返回 null */
	static String retMsgIfFailed(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// Example: ret_code 0 gives null, ret_code 2 with ret_msg x gives x; a missing
			// ret_code counts as -1 and so as a failure, and unparseable content gives an empty
			// string, which callers treat as a failure without a message.
			return json.optInt("ret_code", -1) == 0 ? null : json.optString("ret_msg");
		} catch (Exception e) {
			return "";
		}
	}

	/** 解析下单结果；失败时提示并返回 null */
	static OrderInfo.RetMsg parseOrder(Context context, String content) {
		String error = retMsgIfFailed(content);
		OrderInfo info = null;
		// The JSON is mapped only when the code reported success; a failed or unparseable reply
		// leaves info null.
		if (error == null) {
			try {
				info = JSONUtils.fromJson(content, OrderInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (info == null || info.getRet_msg() == null) {
			// A null or empty error, for example after a mapping failure, falls back to the
			// generic order-info message.
			AppUtils.showShortToast(context, TextUtils.isEmpty(error) ? context.getString(R.string.get_order_info_failed) : error);
			return null;
		}
		return info.getRet_msg();
	}

	/** 用微信支付服务器准备好的订单（tn 为预支付 id） */
	static boolean sendWxPay(IWXAPI api, OrderInfo.RetMsg order) {
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		// The order's tn carries the prepay id, and the order number goes into extData so
		// isMyPayment can recognise the broadcast later.
		req.prepayId = order.getTn();
		req.packageValue = "Sign=WXPay";
		req.extData = order.getOrder_num();
		return api.sendReq(req);
	}

	/** 广播的支付结果是否为这张订单的 */
	static boolean isMyPayment(Intent intent, OrderInfo.RetMsg order) {
		if (order == null || intent.getExtras() == null) {
			return false;
		}
		// Rebuilds the WeChat response from the broadcast extras and compares its extData with the
		// order number that sendWxPay put in.
		PayResp resp = new PayResp();
		resp.fromBundle(intent.getExtras());
		return order.getOrder_num().equals(resp.extData);
	}
}
