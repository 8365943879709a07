/*
 * Manual login screen. It takes a mobile number and password, and its buttons close the screen,
 * log in, or open the register, reset-password or quick-login screens. Login POSTs the mobile
 * number and the password passed through Md5Util.GetMD5Code, with a loading dialog shown for the
 * whole request. It parses the reply as LoginResult. When status is true it stores the user,
 * starts push registration, announces the login and closes. Any other outcome shows the same
 * "login failed" toast.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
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
import com.zaltavel.mf.utils.Md5Util;
import com.zaltavel.mf.utils.XinGeUtil;

/**
 * 手动登陆界面
 */
public class LoginActivity extends AbstractActivity implements View.OnClickListener {

	private Button mBtnLogin = null;
	private EditText mEtMobile = null;
	private EditText mEtPwd = null;
	private Context mContext = null;
	private ImageView mIvClose = null;
	private TextView mTvRegister = null;
	private TextView mTvForgetPwd = null;
	private TextView mTvQuickLogin = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_login_layout);
		findViewById();
	}

	@Override
	protected void findViewById() {
		mEtMobile = (EditText) findViewById(R.id.et_phone);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mIvClose = (ImageView) findViewById(R.id.iv_close);
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_password);
		mTvQuickLogin = (TextView) findViewById(R.id.tv_quick_login);

		// The activity is the single click listener for all five controls; onClick tells them
		// apart by view id.
		mBtnLogin.setOnClickListener(this);
		mIvClose.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mTvForgetPwd.setOnClickListener(this);
		mTvQuickLogin.setOnClickListener(this);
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
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			openActivity(RegisterActivity.class);
			break;
		case R.id.tv_forget_password:
			openActivity(ResetPwdActivity.class);
			break;
		case R.id.tv_quick_login:
			// The screen finishes and then starts QuickLoginActivity, so the quick-login screen
			// replaces this one rather than stacking on top of it.
			finish();
			openActivity(QuickLoginActivity.class);
		default:
			break;
		}
	}

	/**
	 * 登陆Gwifi
	 */
	private void login() {
		RequestParams params = new RequestParams();
		// Concatenating with "" turns the Editable into a String.
		params.put("mobile", "" + mEtMobile.getText());
		// The password is sent only after passing through Md5Util.GetMD5Code, never as typed.
		params.put("pwd", Md5Util.GetMD5Code("" + mEtPwd.getText()));

		GwifiCenterClient.post(mContext, "https://app.center.example/api/v1.1/user/login", params,
				new LoadCacheResponseLoginouthandler(mContext,
						new LoadDatahandler() {

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								// A network-level failure gives the same toast as a rejected
								// login, so the user cannot tell the two apart.
								AppUtils.showShortToast(
										mContext,
										getResources().getString(
												R.string.login_failed));
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Dismissing in onFinish hides the dialog after either outcome.
								mLoadingDialog.dismiss();
							}

							@Override
							public void onStart() {
								super.onStart();
								mLoadingDialog.show();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								LogUtil.d(this, "login result " + data);
								try {
									LoginResult result = JSONUtils.fromJson(data, LoginResult.class);
									// Only status true counts as success. The steps then run in
									// order: save the LoginResult through LoginUtil, call
									// XinGeUtil.initXinGe, call LoginUtil.notifyLogined, then
									// finish.
									if (result.isStatus()) {
										LogUtil.i(this, "登录成功");
										LoginUtil.setUserInfo(mContext, result);
										XinGeUtil.initXinGe(mContext);
										LoginUtil.notifyLogined(mContext);
										finish();
									} else {
										// A parsed reply with status false stays on this screen so
										// the user can retry.
										AppUtils.showShortToast(mContext,R.string.login_failed);
									}

								} catch (Exception e) {
									// Reply text that LoginResult cannot parse is treated as a
									// failed login.
									e.printStackTrace();
									AppUtils.showShortToast(mContext,getResources().getString(R.string.login_failed));
								}
							}

						}));
	}
}
