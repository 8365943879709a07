/*
 * Sends activity requests to the portal app service on port 8094. saveUserActivity signs the
 * logged-in user up for an activity with contact details, and getActivity fetches one activity by
 * id. Both issue a GET through GwifiCenterClient and route the reply to the caller's
 * LoadDatahandler through a LoadCacheResponseLoginouthandler.
 */
package com.zaltavel.mf.httpparams;

import android.content.Context;

import com.zaltavel.mf.domain.ActionPayResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.LoginUtil;

public class ActivityServer {
	public static void saveUserActivity(Context context,ActionPayResult ap,
			final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("activity_id", ap.id);
		// The user id comes from the stored login info under key "uid", not from ap.
		params.put("user_id",LoginUtil.getUserInfo(context, "uid"));
		params.put("mobile", ap.mobile);
		params.put("address", ap.address);
		GwifiCenterClient.get(context,"http://app.portal.example:8094/app/activity/saveUserActivity", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	
	public static void getActivity(Context context,String id,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		params.put("activity_id", id);
		GwifiCenterClient.get(context,"http://app.portal.example:8094/app/activity/get", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
}
