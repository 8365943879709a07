/*
 * Wraps order requests, each an encrypted POST through GwifiCenterClient.postEncrypt whose reply
 * goes to the caller's LoadDatahandler through a LoadCacheResponseLoginouthandler. The list,
 * delete and detail calls use the order_list paths on port 8094. The recharge-order and
 * package-consumption lists use their own paths on 8094, and queryOrderStatus goes to the recharge
 * service on 8091. The paged calls share the currentPage/pagesize keys, and the per-user calls
 * read the user id from stored login info.
 */
package com.zaltavel.mf.httpparams;

import android.content.Context;

import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.LoginUtil;

public class OrderServer {
	public static void getOrderList(Context context,String status,int currentPage,int pageSize,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("user_id",LoginUtil.getUserInfo(context, "uid"));
		// status+"" sends a null status as the text "null" rather than leaving the key out.
		params.put("status", status+"");
		params.put("currentPage", currentPage+"");
		// The paging keys here are currentPage and pagesize, unlike the page/size keys that
		// CouponServer sends.
		params.put("pagesize", pageSize+"");
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/order_list/list", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	/**
	 * No user id is sent, so the order is named only by the type, id and extend_id values.
	 */
	public static void deleteOrder(Context context,String type,String id,int extendId,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("id", id);
		params.put("extend_id", extendId+"");
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/order_list/deleteByOrderIdAndType", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	public static void getOrderDetail(Context context,int id,int type,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id+"");
		params.put("type", type+"");
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/order_list/order_detail", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	public static void getRechargeOrderList(Context context,int currentPage,
			int pageSize,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("currentPage", currentPage+"");
		params.put("pagesize", pageSize+"");
		params.put("user_id", LoginUtil.getUserInfo(context, "uid"));
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/rechargeOrder/list", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	public static void getUserPackageConsume(Context context,int currentPage,
			int pageSize,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("currentPage", currentPage+"");
		params.put("pagesize", pageSize+"");
		params.put("user_id", LoginUtil.getUserInfo(context, "uid"));
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/userPackage/consume", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	
	/**
	 * Looks an order up by the same order_num key that BuyServer.recharge sends for an existing
	 * order.
	 */
	public static void queryOrderStatus(Context context,String number,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("order_num",number);
		GwifiCenterClient.postEncrypt(context,"http://api.portal.example:8091/recharge/recharge/queryOrderStatus", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
}
