/*
 * Sends a bind code typed by the user to the server and records the bound device. Tapping OK
 * rejects an empty field with a toast; otherwise bindDevice passes the text to DeviceServer
 * together with a LoadDatahandler. That handler's callbacks show and hide the base-class loading
 * dialog and read the reply. A reply with code 0 stores the returned IMEI in the saved user info
 * and closes the screen. A reply that cannot be read that way is parsed again and its message
 * shown as a toast.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.BaseJavaResult;
import com.zaltavel.mf.domain.BindDeivceResult;
import com.zaltavel.mf.httpparams.DeviceServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;

public class BindDeviceActivity extends AbstractActivity{

    private Context mContext = null;
    /**
     * 取消
     */
    private TextView mTvCancle = null;
    /**
     * 二维码绑定码
     */
    private EditText mEtValidCode = null;
    /**
     * 确定按钮
     */
    private Button mBtnOk = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);

        mContext = this;

        findViewById();
    }

    @Override
    protected void findViewById() {
        mTvCancle = (TextView)findViewById(R.id.tv_cancel);
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEtValidCode = (EditText)findViewById(R.id.et_valid_code);
        mBtnOk = (Button)findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty checks the Editable directly, so an empty field never reaches
                // the network call; text made only of spaces still passes.
                if(TextUtils.isEmpty(mEtValidCode.getText())){
                    AppUtils.showShortToast(mContext, R.string.please_enter_valid_code);
                } else{
                    bindDevice();
                }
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
     * 绑定设备
     */
    private void bindDevice(){
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Paired with the dismiss in onFinish, so the dialog stays up only while the
                // request is running.
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                try{
                    LogUtil.i(this, "绑定设备结果 " + content);
                    BindDeivceResult mBindDeivceResult = JSONUtils.fromJson(content, BindDeivceResult.class);
                    //绑定成功
                    if(mBindDeivceResult.getRet_code() == 0){
                        // Saved under the key "imei" through LoginUtil, taken from the ret_msg
                        // object of the reply.
                        LoginUtil.setUserInfo(mContext, "imei", mBindDeivceResult.getRet_msg().getImei());
                        AppUtils.showShortToast(mContext, R.string.bind_success);
                        finish();
                    }
                } catch(Exception e){
                    e.printStackTrace();
                    try{
                        BaseJavaResult mBaseJavaResult = JSONUtils.fromJson(content, BaseJavaResult.class);
                        AppUtils.showShortToast(mContext, mBaseJavaResult.getRet_msg());
                    } catch(Exception mException){
                        mException.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String content, String error) {
                super.onFailure(content, error);
                // Shows the error text passed to onFailure, unchanged.
                AppUtils.showShortToast(mContext, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingDialog.dismiss();
            }
        };

        // Appending "" turns the Editable into its plain String content before it is sent.
        DeviceServer.bindDevice(mContext, mEtValidCode.getText() + "", handler);
    }
}
