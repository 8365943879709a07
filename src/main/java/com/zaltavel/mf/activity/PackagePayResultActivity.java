/*
 * Shows the account's remaining balance after a package purchase. Every exit returns result code
 * 100 with the launching intent. onCreate hides the left button, sets the title and injects
 * priceView, then requests the balance. A successful response with ret_code 0 writes the balance
 * in currency units to priceView.
 */
package com.zaltavel.mf.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.RechargeInfoResult;
import com.zaltavel.mf.httpparams.DeviceServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

public class PackagePayResultActivity extends AbstractActivity {

	@ViewInject(R.id.packagepayresult_price)
	private TextView priceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packagepayresult);
		this.hintLeftBtn();
		this.setTopTitle(R.string.packagepay_title);
		// Injection must happen before findRemain so that priceView is set when the callback
		// writes to it.
		ViewUtils.inject(this);

		findRemain();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void rightBtnAction() {

	}

	@Override
	protected void leftBtnAction() {
		// The left button, the back key and submit all end the screen the same way, with result
		// 100 and the original intent.
		setResult(100, this.getIntent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(100, this.getIntent());
			finish();
			// Returning true consumes the back key so the default back handling does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void submit(View v) {
		setResult(100, this.getIntent());
		finish();
	}

	private void findRemain() {
		DeviceServer.findRemain(this,
				new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						PackagePayResultActivity.this.mLoadingDialog.show();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						LogUtil.d(this, "findRemain result " + data);
						try {
							RechargeInfoResult result = JSONUtils.fromJson(data,
									RechargeInfoResult.class);
							if (null != result) {
								if (0 == result.ret_code) {
									if (null != result.ret_msg) {
										DecimalFormat df = new DecimalFormat("0.00");
										// remaining is in hundredths: 12345 is shown as "123.45".
										priceView.setText(df.format(result.ret_msg.remaining/100.0));
									}

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						LogUtil.d(this, "findRemain error " + error);
						LogUtil.d(this, "findRemain message " + message);
						// Shows the failure message exactly as the callback passed it.
						AppUtils.showShortToast(PackagePayResultActivity.this,
								message);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				});
	}
}
