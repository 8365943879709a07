/*
 * Shows the account screen: a list whose row titles come from a string array resource and whose
 * values are filled from a remaining-balance request keyed by the stored imei. The list first gets
 * an adapter with no device data, so only titles can show. Once the request answers with ret_code
 * 0, a new adapter carrying the parsed DeviceInfo replaces it. Row taps open the bill screen, or,
 * for the score row, pass the login and device-binding checks before opening a web page.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.DeviceInfo;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;

/**
 *         我的账户界面
 *
 */
public class MyAccountActivity extends AbstractActivity {
    /* init value */
    private ListView mLv = null;
    /**
     * Set to this activity in onCreate before any view or request code runs, because the adapter,
     * the click handler and the request callbacks all use it.
     */
    private Context mContext = null;
    private String[] mTitles;
    /**
     * Holds the last parsed response and stays null until a request has been parsed.
     */
    private DeviceInfo mDeviceInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        mContext = this;
        // mTitles is still null when the first adapter is attached here; getCount reads the field
        // on each call, so rows appear once initDatas has loaded the titles.
        findViewById();
        initDatas();
        setTitleAndRightBtn(R.string.my_account, R.drawable.selector_icon_return, 0, 0);
    }

    @Override
    protected void findViewById() {
        mLv = (ListView) findViewById(R.id.lv);

        mLv.setAdapter(new MyAccountAdapter(null));

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	switch (position) {
				case 1://我的账单
					openActivity(MyBillActivity.class);
					break;
				case 3://我的积分
					// The score page needs both a logged-in user and a bound device; each missing
					// step sends the user to the screen that supplies it instead.
					if (LoginUtil.isLogin(mContext)) {
                	    if(LoginUtil.isBindDevice(mContext)){
							Bundle bundle = new Bundle();
							// The stored uid and imei are appended as query parameters, and the
							// title extra names the page inside WebViewActivity.
							bundle.putString("url", "http://app.hotspot.example/api/v1.1/page/myinter?uid="+LoginUtil.getUserInfo(mContext, "uid")+"&imei="+LoginUtil.getUserInfo(mContext, "imei"));
							bundle.putString("title", mContext.getString(R.string.my_score));
							openActivity(WebViewActivity.class, bundle);
                	    }else{
                	    	openActivity(BindDeviceActivity.class);
                	    }
					}else {
						openActivity(LoginActivity.class);
					}
					break;

				default:
					break;
				}

            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initDatas() {
        mTitles = getResources().getStringArray(R.array.my_account_title);

        // 发送请求获取数据
        getMyAccountData();
    }

    /**
     * 发送请求获取数据
     */
    private void getMyAccountData() {

        RequestParams params = new RequestParams();
        params.put("imei", LoginUtil.getUserInfo(mContext, "imei"));

        // Only the imei is sent; the reply fills the cash and package rows.
        GwifiCenterClient.postEncrypt(mContext, "http://app.hotspot.example:8094/app/device/findRemain", params,
                new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            LogUtil.i(this, "账户信息 " + content);
                            // A parse failure or a null value here lands in the catch and shows
                            // the same error toast as a non-zero ret_code.
                            mDeviceInfo = JSONUtils.fromJson(content, DeviceInfo.class);
                            if(mDeviceInfo.getRet_code()==0){
                                // A new adapter is set rather than updating the old one, because
                                // each adapter keeps the DeviceInfo it was built with.
                                mLv.setAdapter(new MyAccountAdapter(mDeviceInfo));
                            }else{
                                AppUtils.showShortToast(mContext, R.string.get_data_error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showShortToast(mContext, R.string.get_data_error);
                        }
                    }

                    @Override
                    public void onFailure(String error, String content) {
                        super.onFailure(error, content);
                        // The failure content string itself is shown to the user.
                        AppUtils.showShortToast(mContext, content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismissed here so the dialog closes after success and failure alike.
                        mLoadingDialog.dismiss();
                    }

                }));
    }

    @Override
    protected void rightBtnAction() {

    }

    private class MyAccountAdapter extends BaseAdapter {
        private DeviceInfo mInfo;

        public MyAccountAdapter(DeviceInfo info) {
            this.mInfo = info;
        }

        @Override
        public int getCount() {
            // Reads the outer mTitles live, so the row count follows the loaded resource array and
            // is zero while it is null.
            return mTitles != null ? mTitles.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return mTitles != null ? mTitles[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when the list has none to recycle, and stores the two TextViews
            // in the tag so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_account, parent, false);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvTitle.setText(mTitles[position]);

            // With no device data only titles are set; the value views keep whatever text the
            // layout or an earlier binding gave them.
            if (mInfo != null) {
                switch (position) {
                case 0: //现金
                    holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.fontcolor));
                    // The remaining amount is divided by 100.0, so a value of 1234 shows as "¥
                    // 12.34" and 1200 as "¥ 12.0".
                    holder.tvValue.setText("¥ "+mInfo.getRet_msg().getRemaining()/100.0 + "");
                    break;
                case 1: // 我的优惠提醒
                    holder.tvValue.setText(null);
                    break;
                case 2: //套餐包
                	// A null package name shows the nothing string instead of an empty value.
                	if (mInfo.getRet_msg().getPackage_name()!=null) {
                            holder.tvValue.setText(mInfo.getRet_msg().getPackage_name());
					}else {
                        holder.tvValue.setText(R.string.nothing);
					}
                    break;
                default:
                    break;
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvTitle;
            TextView tvValue;
        }
    }

}
