/*
 * Shows the full details of one data package that the previous screen passed in, and lets the user
 * go on to buy it. onCreate reads the serialized Record extra and inflates the layout, which fills
 * the annotated view fields. If a record arrived, it then asks the server for the package's
 * details by the record's id. The success callback parses the JSON and hands ret_msg to initData,
 * which writes each view. The loading dialog shows when the request starts and is dismissed when
 * it finishes. buy sends the user to login, device binding or payment, based on the stored login
 * state and IMEI.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.PackageDetailResult;
import com.zaltavel.mf.domain.PackageListResult;
import com.zaltavel.mf.domain.RechargeInfoResult;
import com.zaltavel.mf.httpparams.DeviceServer;
import com.zaltavel.mf.httpparams.PackageServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.utils.alipay.RealImageLoadingListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PackageDetailActivity extends AbstractActivity {
    private Context mContext = null;
    /**
     * Set once in onCreate from the "record" extra. It stays null if the extra is missing, and
     * then no detail request is made and the views keep their layout defaults.
     */
    private PackageListResult.RetMsg.Record record;
    /**
     * The annotated view fields are filled by ViewUtils.inject in onCreate and are null until that
     * call.
     */
    @ViewInject(R.id.package_detail_img)
    private ImageView imgView;
    @ViewInject(R.id.package_detail_price)
    private TextView priceView;
    @ViewInject(R.id.package_detail_name)
    private TextView nameView;
    @ViewInject(R.id.package_detail_size)
    private TextView sizeView;
    @ViewInject(R.id.package_detail_lasttime)
    private TextView lastTimeView;
    @ViewInject(R.id.package_detail_area)
    private TextView areaView;
    @ViewInject(R.id.package_detail_service)
    private TextView serviceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        record = (PackageListResult.RetMsg.Record) getIntent().getSerializableExtra("record");
        setContentView(R.layout.activity_package_detail);
        // Injection must come after setContentView so the annotated ids can be found in the
        // inflated layout.
        ViewUtils.inject(this);
        this.setTopTitle(this.getResources().getString(R.string.package_detail_title));
        // Without a record there is no id to query, so the request is skipped.
        if (null != record) {
            finById();
        }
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

    /**
     * A null model leaves every view unchanged. An exception partway through, such as a null price
     * throwing on intValue, is caught and printed, and the views after that point keep their
     * previous text.
     */
    public void initData(PackageDetailResult.Result model){
        if(null != model){
            try {
                ImageLoader.getInstance().displayImage(model.getSmall_image(), imgView, new RealImageLoadingListener(this));
                nameView.setText(model.getName());
                DecimalFormat df = new DecimalFormat("0.00");
                // The price is held in hundredths: 1999 becomes 19.99 and is shown as "19.99".
                priceView.setText("价格：" + df.format(model.getPrice().intValue()/100.0));
                // Divides stat by 1024 twice, so 5242880 is shown as "5Mb".
                sizeView.setText("流量：" + model.getStat()/1024/1024 + "Mb");
                DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Date(long) reads valid_time and expire_time as milliseconds since the epoch and
                // formats them in the device's default time zone.
                String time_start =format.format(new Date(model.getValid_time()));
                String time_end =format.format(new Date(model.getExpire_time()));
                lastTimeView.setText("有效期："+time_start + "至"+time_end);
                areaView.setText("适用地区：" + model.getCountry_name());
                serviceView.setText(model.getDesc());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three outcomes: not logged in opens LoginActivity; logged in but with an empty stored imei
     * opens BindDeviceActivity; otherwise PackagePayActivity opens with this screen's record under
     * "record".
     */
    public void buy(View v){
        if (!LoginUtil.isLogin(mContext)) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            String imei = LoginUtil.getUserInfo(mContext, "imei");
            // Only the empty string matches here, so a null lookup result falls through to the
            // payment branch.
            if("".equals(imei)){
                mContext.startActivity(new Intent(mContext, BindDeviceActivity.class));
            }else{
            	Intent intent = new Intent(mContext, PackagePayActivity.class);
            	Bundle bundle = new Bundle();
            	bundle.putSerializable("record", record);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private void findRemain(){
        DeviceServer.findRemain(mContext,new LoadDatahandler(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtil.d(this ,"findRemain result " + data);
                try {
                    RechargeInfoResult result = JSONUtils.fromJson(data, RechargeInfoResult.class);
                    if (null != result) {
                        if (0 == result.ret_code) {
                            if (null != result.ret_msg) {
                                long remaining = result.ret_msg.remaining;
                                if(record.getPrice() > remaining){
                                    LogUtil.d(this, "余额不足");
                                }else{
                                    LogUtil.d(this, "余额充足");
                                }
                                Intent intent = new Intent(mContext, PackagePayActivity.class);
                                intent.putExtra("remaining", remaining);
                                intent.putExtra("record", record.getPrice());
                                startActivity(intent);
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
                LogUtil.d(this ,"findRemain error " + error);
                LogUtil.d(this ,"findRemain message " + message);
                AppUtils.showShortToast(mContext,PackageDetailActivity.this.getResources().getString(R.string.login_failed));
            }
        });
    }

    private void finById(){
        // The id is joined with "" to form the string parameter the request takes.
        PackageServer.finById(mContext, record.getId()+"", new LoadDatahandler(){
            @Override
            public void onStart() {
                super.onStart();
                // mLoadingDialog belongs to AbstractActivity and is dismissed again in onFinish.
                PackageDetailActivity.this.mLoadingDialog.show();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtil.d(this, "套餐详细 " + data);
                try {
                    PackageDetailResult result = JSONUtils.fromJson(data, PackageDetailResult.class);
                    if(null != result){
                        // A nonzero ret_code or a null ret_msg leaves the views unfilled without
                        // any toast. Only an exception thrown while parsing shows server_error.
                        if(0 == result.ret_code){
                            if(null != result.ret_msg){
                                initData(result.ret_msg);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showShortToast(mContext, R.string.server_error);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                LogUtil.d(this, "套餐详细 " + error);
                LogUtil.d(this, "套餐详细 " + message);
                // Shows the login_failed string whatever the error or message was.
                AppUtils.showShortToast(mContext,getResources().getString(R.string.login_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingDialog.dismiss();
            }
        });
    }
}
