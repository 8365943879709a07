/*
 * Fetches plan packages with encrypted POSTs to port 8094 through GwifiCenterClient.postEncrypt,
 * handing replies to the caller's LoadDatahandler through a LoadCacheResponseLoginouthandler.
 * getPackageList pages through plans for an area, and finById fetches one plan by id.
 */
package com.zaltavel.mf.httpparams;

import android.content.Context;

import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.GwifiCenterClient;

public class PackageServer {
	public static void getPackageList(Context context,String area,int currentPage,int pageSize,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		
		params.put("currentPage", currentPage + "");
		params.put("pagesize",pageSize + "");
		// No user or device data is sent with this request, so only the paging values and area
		// select the plans.
		params.put("area", area);
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/planDisplayService/listByCondition", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	public static void finById(Context context,String id,final LoadDatahandler dataHandler){
		RequestParams params = new RequestParams();
		params.put("id", id);
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/planService/findById", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
}
