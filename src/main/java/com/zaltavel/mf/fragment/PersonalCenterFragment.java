/*
 * Builds the personal center screen. It shows the user's head image and nickname, entries for
 * orders, score, account and profile, and a menu list for packages, inviting friends and
 * after-sales service. A LoginReceiver stays registered for the login and logout broadcasts while
 * the view exists, and it redraws the head and name through setUserInfo. Each resume asks
 * OrderServer for one order of tab 1 and shows the order marker only if the reply's totalCount is
 * above zero. Most entries send a logged-out user to LoginActivity, and the score and account
 * entries also need a bound device.
 */
package com.zaltavel.mf.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.BindDeviceActivity;
import com.zaltavel.mf.activity.ChgPersonalInfoActivity;
import com.zaltavel.mf.activity.LoginActivity;
import com.zaltavel.mf.activity.MainActivity;
import com.zaltavel.mf.activity.MyAccountActivity;
import com.zaltavel.mf.activity.MyCouponsActivity;
import com.zaltavel.mf.activity.MyOrderActivity;
import com.zaltavel.mf.activity.ServiceAndFeedbackActivity;
import com.zaltavel.mf.activity.SettingActivity;
import com.zaltavel.mf.activity.WebViewActivity;
import com.zaltavel.mf.adapter.PersonalCenterAdapter;
import com.zaltavel.mf.domain.MyOrderListResult;
import com.zaltavel.mf.httpparams.OrderServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.receiver.LoginReceiver;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.utils.UMShareUtil;
import com.zaltavel.mf.view.GwifiCircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Description: 个人中心
 */
public class PersonalCenterFragment extends BaseFragment {

    private ListView mLv = null;
    private GwifiCircularImage mIvHead = null;
    private TextView mTvNickName = null;
    private View circleView;
    /**
     * Login and logout both just redraw the user info, which reads the stored login state.
     */
    private  BroadcastReceiver mLoginReceiver = new LoginReceiver( new LoginReceiver.LoginListener() {
        @Override
        public void onLogin() {
            setUserInfo();
        }
        @Override
        public void onExitLogin() {
            setUserInfo();
        }
    } );

    @Override
    public void onAttach(Activity activity) {
        super.onAttach( activity );
        LogUtil.i( this, "onAttach" );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        findViewById(view);
        //注册登录广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltavel.mf.intent.action.LOGIN");
        filter.addAction("com.zaltavel.mf.intent.action.EXIT_LOGIN");
        // Registered for each view and unregistered in onDestroyView, so each view creation pairs
        // with one destroy.
        mContext.registerReceiver(mLoginReceiver,filter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the order marker is refreshed each time the screen comes back
        // to the front.
        getData();
    }

    /**
     * Wires every click handler, then fills the user info and the menu list. circleView is found
     * here, so it is set before getData's reply arrives.
     */
    private void findViewById(View view){
        ImageView ivSetting = (ImageView) view.findViewById(R.id.iv_setting);
        circleView = view.findViewById( R.id.iv_icon_my_order_circle );
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(SettingActivity.class,null);
            }
        });

        ViewGroup vgMyOrder = (ViewGroup)view.findViewById(R.id.vg_my_order);
        vgMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginUtil.isLogin(mContext)) {
                    openActivity(MyOrderActivity.class, null);
                }else{
                    openActivity(LoginActivity.class, null);
                }
            }
        });

        ViewGroup vgMySocre = (ViewGroup)view.findViewById(R.id.vg_my_score);
        vgMySocre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a logged-out user gets login, a logged-in user without a
                // bound device gets device binding, and anyone else gets the score page.
                if(!LoginUtil.isLogin(mContext)){
                    openActivity(LoginActivity.class, null);
                }else if(!LoginUtil.isBindDevice(mContext)){
                    openActivity(BindDeviceActivity.class,null);
                }else{
                    Bundle bundle=new Bundle();
                    // The page address carries the stored uid and imei as query parameters, and
                    // is_my_score is passed to WebViewActivity with it.
                    bundle.putString("url", "http://app.hotspot-service.example/api/v1.1/page/myinter?uid="+LoginUtil.getUserInfo(mContext,"uid")+"&imei="+
                                                LoginUtil.getUserInfo(mContext,"imei"));
                    bundle.putString("title", mContext.getString(R.string.my_score));
                    bundle.putBoolean("is_my_score", true);
                    openActivity(WebViewActivity.class, bundle);
                }
            }
        });

        ViewGroup vgMyAccount = (ViewGroup)view.findViewById(R.id.vg_my_account);
        vgMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same login, then device-binding, gate as the score entry.
                if(!LoginUtil.isLogin(mContext)){
                    openActivity(LoginActivity.class, null);
                }else if(!LoginUtil.isBindDevice(mContext)){
                    openActivity(BindDeviceActivity.class,null);
                }else{
                    openActivity(MyAccountActivity.class, null);
                }

            }
        });

        ViewGroup vgPersonalInfo = (ViewGroup)view.findViewById(R.id.vg_head);
        vgPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile editing needs login; this entry calls startActivity directly rather than
                // openActivity.
                if(LoginUtil.isLogin(mContext)){
                    startActivity(new Intent(mContext,ChgPersonalInfoActivity.class));
                }else{
                    startActivity(new Intent(mContext,LoginActivity.class));
                }
            }
        });


        mIvHead = (GwifiCircularImage) view.findViewById(R.id.iv_head);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        setUserInfo();

        mLv = (ListView) view.findViewById(R.id.lv);
        mLv.setAdapter(new PersonalCenterAdapter(mContext));
        mLv.setOnItemClickListener(new MyOnItemClickListener());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(mLoginReceiver); //取消广播注册
    }

    /**
     * When logged in, it loads the stored head image address and nickname. When logged out, it
     * shows the default head and the login label in place of a name.
     */
    private void setUserInfo() {
        if (LoginUtil.isLogin(mContext)) {
            ImageLoader.getInstance().displayImage(LoginUtil.getUserInfo(mContext, "head"), mIvHead);
            mTvNickName.setText(LoginUtil.getUserInfo(mContext, "nick_name"));
        }else{
            mIvHead.setImageResource(R.drawable.icon_default_head);
            mTvNickName.setText(R.string.login);
        }
    }


    private class MyOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent toDetail = null;
            // Positions 0 to 2 map to packages, invite and service, as the case labels say; any
            // other position does nothing.
            switch (position){
                case 0: //我的套餐
                    if (!LoginUtil.isLogin(mContext)){
                        openActivity(LoginActivity.class,null);
                        return;
                    }else {
                        toDetail = new Intent(mContext, MyCouponsActivity.class);
                    }
                    break;
                case 1: //邀请好友
                    // Invite starts sharing through UMShareUtil and hands the returned service to
                    // the host, which must be MainActivity. It opens no activity, so toDetail
                    // stays null.
                    UMSocialService mController = UMShareUtil.share(mContext);
                    ((MainActivity)mContext).setUMSocialService(mController);

                    break;
                case 2: //售后服务
                    toDetail = new Intent(mContext,ServiceAndFeedbackActivity.class);
                    break;
                default:
                    break;
            }
            // Only the package and service cases set an intent; a logged-out tap on packages has
            // already returned by this point.
            if(toDetail != null){
                startActivity(toDetail);
            }

        }
    }

    private void getData() {
        // Asks for page 1 of tab 1 with a page size of 1; only the totalCount in the reply is
        // used.
        OrderServer.getOrderList( mContext, 1 + "", 1, 1, new LoadDatahandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess( data );
                LogUtil.i( this, "用户订单列表:" + data );
                try {
                    MyOrderListResult result = JSONUtils.fromJson( data, MyOrderListResult.class );
                    if ((result != null) && (result.ret_code == 0)) {
                        // A reply with no ret_msg or a totalCount of 0 hides the marker, while a
                        // failed parse leaves it as it was.
                        if(result.ret_msg != null && result.ret_msg.totalCount > 0){
                            circleView.setVisibility( View.VISIBLE );
                        }else{
                            circleView.setVisibility( View.GONE );
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );

    }

}
