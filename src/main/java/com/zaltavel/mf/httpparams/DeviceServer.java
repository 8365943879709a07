/*
 * Sends device requests as encrypted POSTs through GwifiCenterClient.postEncrypt, and each reply
 * reaches the caller's LoadDatahandler through a LoadCacheResponseLoginouthandler. findRemain
 * queries by the stored imei, bindDevice binds a device to the stored user id, and findDevice asks
 * for the delivery route of a device order id. findRemain and findDevice use port 8094, and
 * bindDevice uses port 8080.
 */
package com.zaltavel.mf.httpparams;

import android.content.Context;

import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.LoginUtil;

public class DeviceServer {
	public static void findRemain(Context context,
			final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("imei",LoginUtil.getUserInfo(context, "imei"));
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/device/findRemain", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	
	public static void bindDevice(Context context,String imei,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("userId",LoginUtil.getUserInfo(context, "uid"));
		// The imei argument is sent as owner_validation, and the +"" concatenation turns a null
		// imei into the text "null".
		params.put("owner_validation", imei+"");
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8080/device//device/userDeviceBindingService/doUserBindDevice", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	
	public static void findDevice(Context context,String id ,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("device_order_id",id);
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/deviceExpressService/findRouteByDeviceOrderId", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
}
