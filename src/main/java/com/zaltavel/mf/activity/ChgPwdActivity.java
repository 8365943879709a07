/*
 * Changes the signed-in user's password. The confirm button runs checkParams, and only if it
 * passes does chgPwd post the stored uid together with the old and new passwords, each hashed with
 * Md5Util.GetMD5Code. The server's reply is reported as a toast while a loading dialog covers the
 * request.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.BasePhpResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.utils.Md5Util;

public class ChgPwdActivity extends AbstractActivity {
	private Context mContext = null;
	private EditText mEtOldPwd = null;
	private EditText mEtNewPwd = null;
	private EditText mEtRepeatPwd = null;
	private Button mBtnChg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_chg_pwd);
		findViewById();
		setTitleAndRightBtn(R.string.chg_pwd, R.drawable.selector_icon_return, 0, 0);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void findViewById() {
		mEtOldPwd = (EditText)findViewById(R.id.et_old_pwd);
		mEtNewPwd = (EditText)findViewById(R.id.et_new_pwd);
		mEtRepeatPwd = (EditText)findViewById(R.id.et_confirm_pwd);
		mBtnChg = (Button)findViewById(R.id.btn_ok);
		mBtnChg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkParams()) {
					chgPwd();
				}
			}
		});
	}

	@Override
	protected void rightBtnAction() {

	}

	/**
	 * Returns true only when the old and new passwords are non-empty and the repeat matches the
	 * new one. For example, new "abc" with repeat "" fails the equality check and shows the
	 * mismatch toast.
	 */
	private boolean checkParams() {
		boolean flag = false;
		if (TextUtils.isEmpty(mEtOldPwd.getText()) || TextUtils.isEmpty(mEtNewPwd.getText())) {
			AppUtils.showShortToast(mContext, R.string.pwd_not_null);
		} else if (!(""+mEtNewPwd.getText()).equals("" + mEtRepeatPwd.getText())) {
			AppUtils.showShortToast(mContext, R.string.pwd_not_identical);
		} else {
			flag = true;
		}
		return flag;
	}

	private void chgPwd() {
		RequestParams params = new RequestParams();
		params.put("uid", LoginUtil.getUserInfo(mContext, "uid"));
		// The repeat field is only used for checking and is not sent; the old password is sent
		// hashed, in the same way as the new one.
		params.put("pwd", Md5Util.GetMD5Code("" + mEtOldPwd.getText()));
		params.put("pwd_new", Md5Util.GetMD5Code("" + mEtNewPwd.getText()));
		GwifiCenterClient.post(mContext, "http://app.service.example/api/v1.1/user/resetPwd", params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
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
					// A successful change only shows a toast and stores nothing locally, while a
					// reply that cannot be parsed shows the server_error toast.
					if (result.isStatus()) {
						AppUtils.showShortToast(mContext, R.string.chg_pwd_success);
					} else {
						AppUtils.showShortToast(mContext, result.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showShortToast(mContext, R.string.server_error);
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
				mLoadingDialog.dismiss();
			}
		}));
	}
}
