/*
 * Lets the user set a new password after a reset step, using the mobile number and code that the
 * launching screen put in the intent extras. onCreate inflates the layout, then findViewById wires
 * the OK button, whose click runs resetPwd. resetPwd checks that both fields are filled and
 * identical, then posts the mobile number, the code and the processed password. The base class's
 * loading dialog is shown when the request starts and dismissed when it finishes. A status-true
 * reply closes the screen; otherwise the server's error message is shown as a toast.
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
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.Md5Util;

/**
 *<b> 功能说明: 重置密码 </b> <br>
 */

public class ResetPwdOkActivity extends AbstractActivity implements View.OnClickListener{

	private EditText mEtPwd = null;
	private EditText mEtConfirmPwd = null;
	private Button mBtnOk = null;
	private Context mContext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd_ok_layout);
		
		mContext = this;
		// Must come after setContentView, or the lookups return null and setting the click
		// listener throws.
		findViewById();
		setTitleAndRightBtn(R.string.reset_pwd,R.drawable.selector_icon_return,0,0);
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void findViewById() {
		mEtPwd = (EditText) findViewById(R.id.et_pwd);
		mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		
		mBtnOk.setOnClickListener(this);
	}
	
	@Override
	protected void rightBtnAction() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			resetPwd();
			break;

		default:
			break;
		}
	}
	
	private void resetPwd(){
		// TextUtils.isEmpty counts null and zero length as empty, so a password made only of
		// spaces still passes.
		if(TextUtils.isEmpty(mEtPwd.getText())||TextUtils.isEmpty(mEtConfirmPwd.getText())){
			AppUtils.showShortToast(mContext, R.string.pwd_not_null);
			return;
		}
		
		// Appending "" turns each Editable into a String, so equals compares the text and not the
		// Editable objects; "abc" and "abc " fail the check.
		if(!(mEtPwd.getText()+"").equals(mEtConfirmPwd.getText()+"")){
			AppUtils.showShortToast(mContext, R.string.pwd_not_identical);
			return;
		}
		
		RequestParams params = new RequestParams();
		// Precondition: the launching intent carries extras with "mobile" and "capta"; getString
		// returns null for a key that is absent.
		Bundle bundle = getIntent().getExtras();
		
		params.put("mobile", bundle.getString("mobile"));
		params.put("capta", bundle.getString("capta"));
		// Only the output of Md5Util.GetMD5Code is sent, never the typed text; the confirm field
		// is used only for the match check above.
		params.put("pwd",Md5Util.GetMD5Code(mEtPwd.getText()+""));
		
		GwifiCenterClient.post(mContext, "http://app.example/api/user/repwd",params, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog.show();
			}
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					LogUtil.d(this, "重置密码："+data);
					BasePhpResult result = JSONUtils.fromJson(data, BasePhpResult.class);
					
					// A true status means the reset was accepted, so the screen closes and returns
					// to the one below it.
					if(result.isStatus()){
						finish();
					}else{
						AppUtils.showShortToast(mContext, result.getError_msg());
					}
				} catch (Exception e) {
					// A body that cannot be parsed, or a null result from fromJson (which makes
					// isStatus throw), ends here and shows the generic server-error toast.
					e.printStackTrace();
					AppUtils.showShortToast(mContext, R.string.server_error);
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				// Adds nothing beyond super, so this callback shows no message of its own.
				super.onFailure(error, message);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the dialog opened in onStart.
				mLoadingDialog.dismiss();
			}
		}));
	}
}
