/*
 * Collects a phone number, password and SMS verification code, and registers the account with the
 * center server. Tapping the get-code text requests a code for the entered phone. Tapping register
 * runs checkParam first and only then posts the registration. Both requests go through
 * GwifiCenterClient with a LoadDatahandler wrapped in LoadCacheResponseLoginouthandler, and
 * mLoadingDialog is shown from onStart until onFinish. A successful registration stores the
 * returned user info, sends the login notice and closes the screen.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.BasePhpResult;
import com.zaltavel.mf.domain.LoginResult;
import com.zaltavel.mf.netutils.AsyncHttpClient;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.utils.Md5Util;

/**
 * 账户注册类
 */

public class RegisterActivity extends AbstractActivity{

	// 关闭按钮
	private ImageView mIvClose = null;
	// 手机号码
	private EditText mEtPhone = null;
	// 密码
	private EditText mEtPwd = null;
	// 验证码
	private EditText mEtValidCode = null;
	// 注册按钮
	private Button mBtnRegister = null;
	// 服务器请求句柄
	private AsyncHttpClient mClient = null;
	// 上下文
	private Context mContext = null;
	// 使用规则
	private TextView mTvGwifiRule = null;
	// 获取验证码
	private TextView mTvGetValidCode = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		
		mContext = this;
		
		// All views and click listeners are wired here, because initView and initDatas are left
		// empty in this class.
		findViewById();
	}

	@Override
	protected void findViewById() {
		mIvClose = (ImageView)this.findViewById(R.id.iv_close);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mEtPhone = (EditText)findViewById(R.id.et_phone);
		mEtPwd = (EditText)findViewById(R.id.et_pwd);
		mEtValidCode = (EditText)findViewById(R.id.et_valid_code);
		mBtnRegister = (Button)findViewById(R.id.btn_register);
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When validation fails, checkParam has already shown a toast and no request is
				// sent.
				if(checkParam()) {
					sendRegisterRequest();
				}
			}
		});
		
		mTvGwifiRule = (TextView)findViewById(R.id.tv_gwifi_rule);
		mTvGwifiRule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Opens the usage rule page in WebViewActivity, passing the address and the title
				// as bundle extras.
				bundle.putString("url", "http://center.example/api/agreement");
				bundle.putString("title", mContext.getString(R.string.use_rule));
				openActivity(WebViewActivity.class, bundle);
			}
		});
		
		mTvGetValidCode = (TextView)findViewById(R.id.tv_get_valid_code);
		mTvGetValidCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getValidCode();
			}
		});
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
	
	/**
	 * Checks phone and password together first and the code second, so only the first missing item
	 * is reported. Returns true only when all three fields are non-empty.
	 */
	private boolean checkParam() {
		boolean result = false;
		if(TextUtils.isEmpty(mEtPhone.getText()) 
				|| TextUtils.isEmpty(mEtPwd.getText())){
			AppUtils.showShortToast(mContext, getResources().getString(R.string.phone_and_pwd_not_null));
		}else if(TextUtils.isEmpty(mEtValidCode.getText())) {
			AppUtils.showShortToast(mContext, R.string.validate_code_not_null);
		}else {
			result = true;
		}
		
		return result;
	}
	
	private void getValidCode() {
		// A code can be requested once a phone number is entered; the password and code fields are
		// not checked here.
		if(TextUtils.isEmpty(mEtPhone.getText())) {
			AppUtils.showShortToast(mContext, R.string.please_enter_phone);
		}else {
			RequestParams params = new RequestParams();
			// The "" + getText() concatenation turns the Editable into a String before it goes
			// into the parameters.
			params.put("mobile", "" + mEtPhone.getText());
			
			GwifiCenterClient.get(mContext, "http://center.example/api/v1.1/user/capta", params, new LoadCacheResponseLoginouthandler(mContext,
					new LoadDatahandler() {
						@Override
						public void onStart() {
							super.onStart();
							mLoadingDialog.show();
						}

						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							try{
								BasePhpResult result = JSONUtils.fromJson(data, BasePhpResult.class);
								// A true status means the code was sent; otherwise the server's
								// error message is shown as it came.
								if(result.isStatus()) {
									AppUtils.showShortToast(mContext, R.string.get_validate_success);
								}else {
									AppUtils.showShortToast(mContext, result.getError_msg());
								}
							}catch(Exception e) {
								// A response that cannot be parsed ends up here and shows the
								// generic data error toast.
								e.printStackTrace();
								AppUtils.showShortToast(mContext, R.string.get_data_error);
							}
						}

						@Override
						public void onFailure(String error, String message) {
							// The failure callback only runs the base handler, and no toast is
							// shown from here.
							super.onFailure(error, message);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mLoadingDialog.dismiss();
						}

					}));
		}
	}
	
	private void sendRegisterRequest() {
		RequestParams params = new RequestParams();
		params.put("mobile", "" + mEtPhone.getText());
		// The password is sent as the MD5 hash that Md5Util returns, not as typed.
		params.put("pwd", Md5Util.GetMD5Code("" + mEtPwd.getText()));
		params.put("capta", "" + mEtValidCode.getText());
		
		GwifiCenterClient.post(mContext, "http://center.example/api/v1.1/user/register", params, new LoadCacheResponseLoginouthandler(mContext,
				new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						mLoadingDialog.show();
					}

					@Override
					public void onLoadCaches(String data) {
						super.onLoadCaches(data);
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// the register response carries session data, so only its arrival is logged
						LogUtil.i(this, "register response received");
						try {
							LoginResult result = JSONUtils.fromJson(data, LoginResult.class);
							// On success the user info is saved first, then the login notice is
							// sent, then the screen closes.
							if (result.isStatus()) {
								LoginUtil.setUserInfo(mContext, result);
								LoginUtil.notifyLogined(mContext);
								AppUtils.showShortToast(mContext, R.string.register_success);
								finish();
							} else {
								AppUtils.showShortToast(mContext, result.getError_msg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A response that cannot be parsed is reported as a failed
							// registration.
							AppUtils.showShortToast(mContext, R.string.register_failed);
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// Failures are only logged here; this handler shows the user no toast.
						Log.d(RegisterActivity.class.getSimpleName(), "error: " + error + " message: " + message);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}

			}));
	}
}
