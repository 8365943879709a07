/*
 * Pays for a data package either from the account balance or through WeChat, after making sure a
 * package order exists. initView reads either a new package record or an unpaid order's number, id
 * and fee from the intent. findRemain then fetches the balance and forces WeChat when the balance
 * is below the price. submit places a plan order first when no order id is known, and pay then
 * branches on the checked box. A WeChat payment is confirmed later, when the completion broadcast
 * for mPayOrder arrives and queryOrderStatus checks with the server; mOrderId, mOrderNum and
 * mPrice are filled in stages across these callbacks.
 */
package com.zaltavel.mf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.OrderInfo;
import com.zaltavel.mf.domain.PackageListResult;
import com.zaltavel.mf.domain.PackagePlanOrderResult;
import com.zaltavel.mf.domain.RechargeInfoResult;
import com.zaltavel.mf.httpparams.BuyServer;
import com.zaltavel.mf.httpparams.DeviceServer;
import com.zaltavel.mf.httpparams.OrderServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

/**
 * 购买套餐：新买（record 为套餐）先经 BuyServer.planOrder 下单，
 * 我的订单中未付款的套餐订单（order_num、extend_id 为套餐订单 id、total_fee）直接支付。
 * 余额支付走 BuyServer.payPackage，微信支付走 BuyServer.recharge 取支付信息；
 * 支付成功后显示 PackagePayResultActivity。
 */
public class PackagePayActivity extends AbstractActivity {
	/**
	 * Type string handed to BuyServer.recharge when the package order is paid through WeChat.
	 */
	private static final String TYPE_PACKAGE = "4";

	@ViewInject(R.id.packagepay_msg)
	private TextView mMsgView;
	@ViewInject(R.id.packagepay_paymoney)
	private TextView mPriceView;
	@ViewInject(R.id.packagepay_lastmoney)
	private TextView mBalanceView;
	@ViewInject(R.id.packagepay_balance_msg)
	private TextView mBalanceMsgView;
	@ViewInject(R.id.packagepay_balance)
	private CheckBox mBalanceCheck;
	@ViewInject(R.id.packagepay_wxpay)
	private CheckBox mWxCheck;

	private Context mContext = null;
	private IWXAPI mWxApi = null;
	/**
	 * Amounts are held in hundredths and printed by dividing by 100.0, so 1990 shows as 19.90.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	// 新买的套餐
	private PackageListResult.RetMsg.Record mRecord = null;
	// 套餐订单 id 与订单号，下单后才有
	private int mOrderId = 0;
	private String mOrderNum = null;
	// 价格（分）
	private long mPrice = 0;
	// 微信支付中的订单
	private OrderInfo.RetMsg mPayOrder = null;

	/**
	 * Every receiver registered for ACTION_WXPAY_COMPLETE hears each broadcast, so isMyPayment
	 * filters on mPayOrder's order number; until a WeChat order has been fetched mPayOrder is null
	 * and broadcasts are ignored.
	 */
	private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PayActivity.isMyPayment(intent, mPayOrder)) {
				queryOrderStatus();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_packagepay);
		ViewUtils.inject(this);
		setTitleAndRightBtn(R.string.pay, R.drawable.selector_icon_return, 0, 0);
		mWxApi = WXAPIFactory.createWXAPI(this, PayActivity.WX_APP_ID);
		mWxApi.registerApp(PayActivity.WX_APP_ID);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
		// the activity.
		registerReceiver(mPayReceiver, new IntentFilter(PayActivity.ACTION_WXPAY_COMPLETE));
		initView();
		findRemain();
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
		// A non-null record means a new purchase whose order is created in submit; otherwise the
		// existing unpaid order's number, id and fee come from the extras.
		mRecord = (PackageListResult.RetMsg.Record) getIntent().getSerializableExtra("record");
		if (mRecord != null) {
			mPrice = mRecord.getPrice();
			mMsgView.setText(getResString(R.string.packagepay_msg) + mRecord.getName());
		} else {
			mOrderNum = getIntent().getStringExtra("order_num");
			mOrderId = getIntent().getIntExtra("extend_id", 0);
			mPrice = getIntent().getIntExtra("total_fee", 0);
			mMsgView.setText(getResString(R.string.my_order_detail_num) + mOrderNum);
		}
		mPriceView.setText(df.format(mPrice / 100.0));
		// 两种支付方式只选其一
		CompoundButton.OnCheckedChangeListener single = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Only checking a box clears the other one; unchecking does nothing, so both may
				// end up unchecked, a state submit rejects.
				if (checked) {
					(button == mBalanceCheck ? mWxCheck : mBalanceCheck).setChecked(false);
				}
			}
		};
		mBalanceCheck.setOnCheckedChangeListener(single);
		mWxCheck.setOnCheckedChangeListener(single);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void rightBtnAction() {

	}

	/** 余额不足时只能用微信支付 */
	private void findRemain() {
		// Runs after initView has set mPrice, because the comparison in the callback needs the
		// price.
		DeviceServer.findRemain(mContext, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RechargeInfoResult result = JSONUtils.fromJson(data, RechargeInfoResult.class);
					if (result != null && result.ret_code == 0 && result.ret_msg != null) {
						long remaining = result.ret_msg.remaining;
						mBalanceView.setText(df.format(remaining / 100.0));
						// Example: a balance of 500 against a price of 1990 shows the warning,
						// disables the balance box and checks WeChat, which through the listener
						// also unchecks the balance box.
						if (remaining < mPrice) {
							mBalanceMsgView.setVisibility(View.VISIBLE);
							mBalanceCheck.setEnabled(false);
							mWxCheck.setChecked(true);
						}
					}
				} catch (Exception e) {
					// A parse error only leaves the balance text unchanged; both payment boxes
					// stay usable.
					e.printStackTrace();
				}
			}
		});
	}

	/** 确认支付 */
	public void submit(View v) {
		// The listener keeps at most one box checked, so this only catches the case where neither
		// is.
		if (!mBalanceCheck.isChecked() && !mWxCheck.isChecked()) {
			AppUtils.showShortToast(mContext, R.string.pay_selectway);
			return;
		}
		// A known order id means the order already exists, either from the intent or from an
		// earlier planOrder, so it is not placed again.
		if (mOrderId != 0) {
			pay();
			return;
		}
		BuyServer.planOrder(mContext, mRecord.getId(), new PayHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d(this, "套餐下单：" + content);
				// retMsgIfFailed returns null only for ret_code 0; any other reply shows the
				// server's message and stops before parsing.
				String error = PayActivity.retMsgIfFailed(content);
				if (error != null) {
					AppUtils.showShortToast(mContext, error);
					return;
				}
				PackagePlanOrderResult result = JSONUtils.fromJson(content, PackagePlanOrderResult.class);
				// Keeping the new id and number lets a retried submit go straight to pay without
				// placing a second plan order.
				mOrderId = result.ret_msg.plan_order_id;
				mOrderNum = result.ret_msg.plan_order_num;
				pay();
			}
		});
	}

	private void pay() {
		// The checked box decides the route: balance pays by order id, WeChat first fetches
		// payment data by order number.
		if (mBalanceCheck.isChecked()) {
			BuyServer.payPackage(mContext, mOrderId, new PayHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					String error = PayActivity.retMsgIfFailed(content);
					if (error == null) {
						showResult();
					} else {
						AppUtils.showShortToast(mContext, error);
					}
				}
			});
		} else {
			// Only the order number and TYPE_PACKAGE are filled in; the numeric arguments are
			// passed as 0 for a package payment.
			BuyServer.recharge(mContext, mOrderNum, 0, 0, 0, TYPE_PACKAGE, new PayHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					OrderInfo.RetMsg order = PayActivity.parseOrder(mContext, content);
					if (order != null) {
						// Kept so the completion broadcast can be matched against this order's
						// number.
						mPayOrder = order;
						// A true result only means the request was handed to WeChat; the payment
						// outcome arrives later through the broadcast.
						if (!PayActivity.sendWxPay(mWxApi, order)) {
							AppUtils.showShortToast(mContext, R.string.pay_failed);
						}
					}
				}
			});
		}
	}

	/** 微信回来后向服务器确认订单已支付 */
	private void queryOrderStatus() {
		// mOrderNum is set by now, either from the intent or from planOrder.
		OrderServer.queryOrderStatus(mContext, mOrderNum, new PayHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (PayActivity.retMsgIfFailed(content) == null) {
					showResult();
				} else {
					AppUtils.showShortToast(mContext, R.string.get_pay_result_failed);
				}
			}
		});
	}

	/**
	 * finish removes the pay screen so going back from the result page does not land on it.
	 */
	private void showResult() {
		startActivity(new Intent(mContext, PackagePayResultActivity.class));
		finish();
	}

	/** 请求时显示加载框，失败时提示 */
	private class PayHandler extends LoadDatahandler {
		@Override
		public void onStart() {
			super.onStart();
			mLoadingDialog.show();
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
	}
}
