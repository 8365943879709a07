/*
 * Reads coupons from the portal v1.1 API with GET requests through GwifiCenterClient, passing
 * replies to the caller's LoadDatahandler through a LoadCacheResponseLoginouthandler.
 * getCouponList fetches one page for the stored user and device. getCouponType fetches the types
 * and sends no parameters.
 */
package com.zaltavel.mf.httpparams;

import android.content.Context;

import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;

public class CouponServer {
	public static void getCouponList(Context context,String type,int currentPage,int pageSize,
			final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("page", currentPage+"");
		params.put("size",pageSize+"");
		// A null or empty type leaves the key out, so the request carries no type parameter at
		// all.
		if(type != null && !type.equals("")){
			LogUtil.d(context, "type:"+type);
			params.put("type",type);
		}
		params.put("uid", LoginUtil.getUserInfo(context, "uid"));
		params.put("device_token", AppUtils.getOnlyTag(context));
		GwifiCenterClient.get(context,"http://app.portal.example/api/v1.1/coupon/index", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	public static void getCouponType(Context context,final LoadDatahandler dataHandler) {
		GwifiCenterClient.get(context,"http://app.portal.example/api/v1.1/coupon/type", null,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
}
