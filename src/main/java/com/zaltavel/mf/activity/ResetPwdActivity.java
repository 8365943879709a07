/*
 * Handles password recovery: the user requests an SMS code for a phone number, then submits the
 * phone and the code for the server to check. While a requested code is fresh, mHandler counts
 * down once a second on the get-code button and keeps it disabled. When the server accepts the
 * code, the phone and code are passed to ResetPwdOkActivity and this screen closes.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.BasePhpResult;
import com.zaltavel.mf.domain.ResetPwdGetValidateResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;

/**
 * 密码找回
 */
public class ResetPwdActivity extends AbstractActivity implements View.OnClickListener{
	// 手机号码
	private EditText mEtMobile;
	/**
	 * Countdown length in seconds; mTime starts again from this value after each run ends.
	 */
	private static int VALIDATE_CODE_VALID_TIME = 180;
	private int mTime = VALIDATE_CODE_VALID_TIME;
	private EditText mEtValidate;
	private Button mBtnGetValidate = null;
	private Button mBtnResetPwd = null;
	private Context mContext = null;
	private ImageView mIvClose = null;
	// 验证码倒计时，每秒刷新一次按钮
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The post-decrement shows one less than the value tested. Starting from 180, the
			// button reads (179) first and (0) last. The next tick finds 0, enables the button and
			// resets mTime to 180.
			if(mTime-- > 0) {
				mBtnGetValidate.setEnabled(false);
				// Each tick schedules the next one, so the countdown keeps going until the else
				// branch stops rescheduling.
				mHandler.sendEmptyMessageDelayed(0, 1000);
				mBtnGetValidate.setText(mContext.getText(R.string.get_validate) + "(" + mTime + ")");
			}else {
				mBtnGetValidate.setEnabled(true);
				mBtnGetValidate.setText(R.string.get_validate);
				mTime = VALIDATE_CODE_VALID_TIME;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_layout);
		
		mContext = this;
		findViewById();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);// 界面关闭后停止倒计时
	}

	@Override
	protected void findViewById() {
		mEtMobile = (EditText)findViewById(R.id.et_mobile);
		mEtValidate = (EditText)findViewById(R.id.et_validate);
		mBtnResetPwd = (Button)findViewById(R.id.btn_reset_pwd);
		mBtnGetValidate = (Button)findViewById(R.id.btn_get_validate);
		mIvClose = (ImageView)findViewById(R.id.iv_close);
		
		mBtnGetValidate.setOnClickListener(this);
		mBtnResetPwd.setOnClickListener(this);
		mIvClose.setOnClickListener(this);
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
	public void onClick(View v) {
		// The activity is the single click listener for all three views, and the view id picks the
		// action.
		switch(v.getId()) {
		case R.id.btn_get_validate:
			getValidate();
			break;
		case R.id.iv_close:
			finish();
			break;
		case R.id.btn_reset_pwd:
			validTheCode();
		}
	}

	/**
	 * 验证手机号码是否为该手机号码
	 */
	private void validTheCode() {
		// A blank phone and a blank code both give the same code-required toast, and nothing is
		// sent.
		if(AppUtils.isBlank("" + mEtMobile.getText()) || AppUtils.isBlank("" + mEtValidate.getText())) {
			AppUtils.showShortToast(mContext, R.string.validate_code_not_null);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", "" + mEtMobile.getText());
			params.put("capta", "" + mEtValidate.getText());

			GwifiCenterClient.post(mContext, "http://center.example/api/user/valid", params, new LoadCacheResponseLoginouthandler(
					mContext, new LoadDatahandler() {
						@Override
						public void onStart() {
							super.onStart();
							mLoadingDialog.show();
						}

						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							try {
								BasePhpResult result = JSONUtils.fromJson(data, BasePhpResult.class);
								// The fields are read again when the response arrives, so whatever
								// they hold at that moment is what gets forwarded under "mobile"
								// and "capta".
								if (result.isStatus()) {
									Bundle bundle = new Bundle();
									bundle.putString("mobile", "" + mEtMobile.getText());
									bundle.putString("capta", "" + mEtValidate.getText());
									openActivity(ResetPwdOkActivity.class, bundle);
									finish();
								}else {
									AppUtils.showShortToast(mContext, R.string.valid_code_failed);
								}
							} catch (Exception e) {
								e.printStackTrace();
								AppUtils.showShortToast(mContext, R.string.valid_code_failed);
							}
						}

						@Override
						public void onFailure(String error, String message) {
							super.onFailure(error, message);
							// A network or server failure shows a different message from a code
							// the server rejected.
							AppUtils.showShortToast(mContext, R.string.valid_code_error);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mLoadingDialog.dismiss();
						}

					}));
		}
	}
	
	/**
	 * 获取手机验证码
	 */
	private void getValidate() {
		if (AppUtils.isBlank("" + mEtMobile.getText())) {
			AppUtils.showShortToast(mContext, R.string.mobile_not_null);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", "" + mEtMobile.getText());

			// Uses the same code endpoint as registration, with the mobile number as the only
			// parameter.
			GwifiCenterClient.get(mContext, "http://center.example/api/v1.1/user/capta", params,
					new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
						@Override
						public void onStart() {
							super.onStart();
							mLoadingDialog.show();
						}

						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							try {
								LogUtil.i(this, "忘记密码获取验证码 " + data);
								ResetPwdGetValidateResult result = JSONUtils.fromJson(data,
										ResetPwdGetValidateResult.class);
								// Only a true status starts the countdown; a failed request leaves
								// any running countdown as it is.
								if (result.isStatus()) {
									mHandler.removeMessages(0);// 再次获取时重新计时，不另起一条倒计时
									mHandler.sendEmptyMessageDelayed(0, 1000);
									AppUtils.showShortToast(mContext, R.string.get_validate_success);
								} else {
									AppUtils.showShortToast(mContext, R.string.get_validate_failed);
								}
							} catch (Exception e) {
								e.printStackTrace();
								AppUtils.showShortToast(mContext, R.string.get_validate_failed);
							}
						}

						@Override
						public void onFailure(String error, String message) {
							super.onFailure(error, message);
							// Shows the message that the failure callback supplies.
							AppUtils.showShortToast(mContext, message);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mLoadingDialog.dismiss();
						}
					}));
		}
	}
}
