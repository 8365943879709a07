/*
 * Queries the portal v1.1 transfer API with plain, unencrypted POSTs through GwifiCenterClient.
 * Replies go to the caller's LoadDatahandler through a LoadCacheResponseLoginouthandler.
 * searchCourse sends a start and end pair, and stationLight sends a single name.
 */
package com.zaltavel.mf.httpparams;

import android.content.Context;

import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.LogUtil;

public class TransportationServer {
	public static void searchCourse(Context context,String start,String end,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		// The from/to values are logged before sending, and neither call adds user or device
		// identifiers.
		LogUtil.d(context, "from:"+start+"  to:"+end);
		params.put("from", start);
		params.put("to", end);
		GwifiCenterClient.post(context,"http://app.portal.example/api/v1.1/transfer/searchCourse", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	public static void stationLight(Context context,String name,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		LogUtil.d(context, "name:"+name);
		params.put("name", name);
		GwifiCenterClient.post(context,"http://app.portal.example/api/v1.1/transfer/stationLight", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
}
