/*
 * Logs the user in with a phone number and an SMS code. The code link checks that the phone field
 * is not empty, then sends a GET with "mobile". The login button checks both fields, then sends a
 * POST with "mobile" and "capta". When the response status is true, the screen stores the user
 * info, sets up XinGe push, sends the login notification and closes. Both requests show the
 * loading dialog on start and dismiss it on finish. The close icon simply finishes the screen. The
 * rule link opens WebViewActivity with a url and a title.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.BasePhpResult;
import com.zaltavel.mf.domain.LoginResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.utils.XinGeUtil;

/**
 * 快速登录
 */
public class QuickLoginActivity extends AbstractActivity {
	private Context mContext = null;
	private EditText mEtPhone = null;
	private EditText mEtValidCode = null;
	private TextView mTvGetValidCode = null;
	private Button mBtnQuickLogin = null;
	private ImageView mIvClose = null;
	private TextView mTvUseRule = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_login);
		mContext = this;
		// initView attaches listeners to the views, so findViewById must run first.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mEtPhone = (EditText) this.findViewById(R.id.et_phone);
		mEtValidCode = (EditText) this.findViewById(R.id.et_valid_code);
		mTvGetValidCode = (TextView) this.findViewById(R.id.tv_get_valid_code);
		mBtnQuickLogin = (Button) this.findViewById(R.id.btn_quick_login);
		mIvClose = (ImageView) this.findViewById(R.id.iv_close);
		mTvUseRule = (TextView) this.findViewById(R.id.tv_gwifi_rule);
	}

	@Override
	protected void initView() {
		mTvGetValidCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkGetValidParam()) {
					getValidCode();
				}
			}
		});

		mBtnQuickLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLogimParam()) {
					quickLogin();
				}
			}
		});

		mIvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QuickLoginActivity.this.finish();
			}
		});
		
		mTvUseRule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The rule page address and the title are passed under the keys "url" and "title".
				Bundle b = new Bundle();
				b.putString("url", "http://app.service.example/api/agreement");
				b.putString("title", mContext.getString(R.string.use_rule));
				openActivity(WebViewActivity.class, b);				
			}
		});
	}

	/**
	 * 检查获取验证码的参数
	 * 
	 * @return
	 */
	private boolean checkGetValidParam() {
		boolean bValid = true;
		// TextUtils.isEmpty only rejects null or zero-length text, so the number's format is left
		// for the server to judge.
		if (TextUtils.isEmpty(mEtPhone.getText())) {
			bValid = false;
			AppUtils.showShortToast(mContext, R.string.please_enter_phone);
		}
		return bValid;
	}

	/**
	 * 获取验证码
	 */
	private void getValidCode() {
		RequestParams params = new RequestParams();
		// Joining the Editable with "" turns it into the String the request parameter takes.
		params.put("mobile", mEtPhone.getText() + "");
		GwifiCenterClient.get(this, "http://app.service.example/api/v1.1/user/capta", params,
				new LoadCacheResponseLoginouthandler(mContext,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								QuickLoginActivity.this.mLoadingDialog.show();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									BasePhpResult result = JSONUtils.fromJson(
											data, BasePhpResult.class);
									// If fromJson returns null, this call throws, and the catch
									// only prints the error. onFinish still dismisses the dialog.
									if (result.isStatus()) {
										AppUtils.showShortToast(mContext,
												R.string.get_validate_success);
									} else {
										// Shows the server's own error text when status is false.
										AppUtils.showShortToast(mContext,
												result.getError_msg());
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								AppUtils.showShortToast(mContext, message);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								QuickLoginActivity.this.mLoadingDialog
										.dismiss();
							}
						}));
	}

	/**
	 * 检查登录的参数
	 * 
	 * @return
	 */
	private boolean checkLogimParam() {
		boolean bValid = true;
		// Either empty field blocks the login with a single shared toast.
		if (TextUtils.isEmpty(mEtPhone.getText())
				|| TextUtils.isEmpty(mEtValidCode.getText())) {
			bValid = false;
			AppUtils.showShortToast(mContext, R.string.phone_and_valid_code_not_null);
		}
		return bValid;
	}

	/**
	 * 快速登录
	 */
	private void quickLogin() {
		RequestParams params = new RequestParams();
		params.put("mobile", mEtPhone.getText() + "");
		params.put("capta", mEtValidCode.getText()+"");
		GwifiCenterClient.post(this, "http://app.service.example/api/v1.1/user/directLogin", params,
				new LoadCacheResponseLoginouthandler(mContext,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								QuickLoginActivity.this.mLoadingDialog.show();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// the login response carries session data, so only its arrival is logged
								LogUtil.i(mContext, "quickLogin response received");
								try {
									LoginResult result = JSONUtils.fromJson(
											data, LoginResult.class);
									// User info is stored first, then push setup and the login
									// notification run, and only then does the screen close.
									if (result.isStatus()) {
										AppUtils.showShortToast(mContext,
												R.string.login_success);
										// 存储个人信息
										LoginUtil.setUserInfo(
												mContext, result);
										// 初始化信鸽
										XinGeUtil.initXinGe(mContext);
										// 通知登录
										LoginUtil
												.notifyLogined(mContext);
										
										// Only a successful login closes the screen. A rejected
										// code keeps it open so the user can try again.
										finish();
									} else {
										AppUtils.showShortToast(mContext,
												result.getError_msg());
									}

								} catch (Exception e) {
									e.printStackTrace();
									// This also catches a failure in any step after the success
									// toast, so both the success and the failure toast can appear.
									AppUtils.showShortToast(mContext, R.string.login_failed);
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								AppUtils.showShortToast(mContext, message);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								QuickLoginActivity.this.mLoadingDialog
										.dismiss();
							}
						}));
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void rightBtnAction() {

	}
}
