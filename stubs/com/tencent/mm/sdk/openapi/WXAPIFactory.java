/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk) and for WeChat itself, for paying: a PayReq
 * is answered as WeChat would, by starting the app's wxapi.WXPayEntryActivity with the PayResp in
 * its Intent. A billing stand-in: every payment answers unpaid (cancelled, errCode -2) unless a
 * test's own call to setPaymentsSucceed(true) says the user pays; then the backend stand-in is
 * told the prepared order was paid, and the answer is errCode 0 (or -1 if the backend knows no
 * such unpaid order).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import backend.PayApi;
import backend.StubServer;

public class WXAPIFactory {
	private static boolean sPaymentsSucceed = false;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context.getApplicationContext(), appId);
	}

	/** For tests only: whether the user completes the payments that follow. */
	public static void setPaymentsSucceed(boolean succeed) {
		sPaymentsSucceed = succeed;
	}

	private static class WXApi implements IWXAPI {
		private static final String COMMAND_TYPE = "_wxapi_command_type";
		private final Context mContext;
		private String mAppId;
		private boolean mRegistered;

		WXApi(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			mRegistered = appId != null && appId.length() > 0;
			return mRegistered;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!mRegistered || !(req instanceof PayReq) || !req.checkArgs() || !mAppId.equals(((PayReq) req).appId)) {
				return false;
			}
			PayReq pay = (PayReq) req;
			PayResp resp = new PayResp();
			resp.transaction = pay.transaction;
			resp.prepayId = pay.prepayId;
			resp.extData = pay.extData;
			if (!sPaymentsSucceed) {
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			} else if (StubServer.area(PayApi.class).wxPaid(pay.prepayId)) {
				resp.errCode = BaseResp.ErrCode.ERR_OK;
			} else {
				resp.errCode = BaseResp.ErrCode.ERR_COMM;
				resp.errStr = "订单无效";
			}
			// 像微信一样打开应用的 WXPayEntryActivity 交回结果
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			Intent intent = new Intent();
			intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getExtras() == null || intent.getIntExtra(COMMAND_TYPE, 0) != 5) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.fromBundle(intent.getExtras());
			handler.onResp(resp);
			return true;
		}
	}
}
