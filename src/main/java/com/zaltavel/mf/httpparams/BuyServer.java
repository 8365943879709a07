/*
 * Builds plan-purchase and payment requests, all POSTed through GwifiCenterClient to the recharge
 * service on port 8091. Each reply reaches the caller's LoadDatahandler through a
 * LoadCacheResponseLoginouthandler. planOrder orders a plan as the stored user and device.
 * recharge saves a recharge order, either from scratch or for an existing order number. payPackage
 * requests payment for an order by id.
 */
package com.zaltavel.mf.httpparams;

import android.content.Context;

import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;

public class BuyServer {
	
	public static void planOrder(Context context,long planId,
			final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("user_id", LoginUtil.getUserInfo(context, "uid"));
		params.put("imei", LoginUtil.getUserInfo(context, "imei"));

		LogUtil.d(context, "plan_id:"+planId);
		// Numeric ids are sent as text, so planId 42 becomes "42".
		params.put("plan_id", planId + "");
		GwifiCenterClient.post(context,"http://api.portal.example:8091/recharge/plan/order", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}

	public static void recharge(Context context,String order_num,int num,int payIndex,int packageId,
		String type,final LoadDatahandler dataHandler){
		RequestParams params = new RequestParams();
		LogUtil.d(context, "order_num:"+order_num);
		LogUtil.d(context, "payment_type:"+payIndex);
		LogUtil.d(context, "type:"+type);
		params.put("payment_type",payIndex+"");
		params.put("type", type);
		// A null or empty order_num means a new order, and the amount, user, device, source "1"
		// and package id go out. Otherwise only the existing order number is added next to
		// payment_type and type.
		if(order_num == null || "".equals(order_num)){
			params.put("total_fee", num+"");
			params.put("user_id",LoginUtil.getUserInfo(context, "uid"));
			params.put("source", "1");
			params.put("imei", LoginUtil.getUserInfo(context, "imei"));
			params.put("extend_id", packageId+"");
		}else{
			params.put("order_num", order_num);
			
		}
		GwifiCenterClient.post(context, "http://api.portal.example:8091/recharge/recharge/save_recharge_order", params, new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	
	public static void payPackage(Context context,int planId,final LoadDatahandler dataHandler){
		RequestParams params = new RequestParams();
		LogUtil.d(context, "id:"+planId);
		params.put("id", planId+"");
		GwifiCenterClient.post(context,"http://api.portal.example:8091/recharge/plan/paymentByOrderId", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
}
