/*
 * Handles score requests as encrypted POSTs through GwifiCenterClient.postEncrypt, with replies
 * passed to the caller's LoadDatahandler through a LoadCacheResponseLoginouthandler. exchangePrize
 * redeems a prize for the stored user and device, and getScore queries by the stored imei.
 */
package com.zaltavel.mf.httpparams;

import android.content.Context;

import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.LoginUtil;

public class ScoreServer {

	public static void exchangePrize(long prize_id,final Context context,final LoadDatahandler dataHandler) {
		RequestParams params = new RequestParams();
		
		params.put("user_id",LoginUtil.getUserInfo(context, "uid"));
		params.put("imei", LoginUtil.getUserInfo(context, "imei"));
		// prize_id is sent as decimal text, so 7 becomes "7".
		params.put("prize_id", prize_id+"");
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app//scorePrize/expiry", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
	public static void getScore(Context context,final LoadDatahandler dataHandler) {
		
		RequestParams params = new RequestParams();
		params.put("imei",LoginUtil.getUserInfo(context, "imei"));
		// Uses the same findRemain endpoint and single imei parameter as DeviceServer.findRemain.
		GwifiCenterClient.postEncrypt(context,"http://app.portal.example:8094/app/device/findRemain", params,new LoadCacheResponseLoginouthandler(context,dataHandler));
	}
}
