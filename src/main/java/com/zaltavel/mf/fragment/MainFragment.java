/*
 * Home screen with a grid of six shortcuts to feature screens, buttons for QR scanning and
 * questions, and an auto-scrolling banner pager with a radio-button indicator. The banner first
 * shows one blank page. getAdData then replaces the pager adapter with one page per banner and
 * adds one indicator button per banner, tagged with that page's index. The indicator and the pager
 * keep each other in step through their listeners. Auto scrolling is started in onCreateView and
 * onResume and stopped in onPause.
 */
package com.zaltavel.mf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.AskMeActivity;
import com.zaltavel.mf.activity.BindDeviceActivity;
import com.zaltavel.mf.activity.DeviceManageActivity;
import com.zaltavel.mf.activity.ExchangeActivity;
import com.zaltavel.mf.activity.LoginActivity;
import com.zaltavel.mf.activity.PackageListActivity;
import com.zaltavel.mf.activity.RechargeActivity;
import com.zaltavel.mf.activity.TranslateActivity;
import com.zaltavel.mf.activity.TransportationActivity;
import com.zaltavel.mf.activity.WebViewActivity;
import com.zaltavel.mf.adapter.MainFragmetMenuAdapter;
import com.zaltavel.mf.domain.AdResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.view.AutoScrollViewPager;
import com.zaltavel.mf.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    private AutoScrollViewPager mVpAd = null;
    /**
     * Holds one RadioButton per banner page, added in getAdData in the same order as the pages.
     */
    private RadioGroup mRgIndicator = null;
    private GridView mGvMenu = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // 扫一扫按钮
        Button btnScanQrCode = (Button) view.findViewById(R.id.btn_scan_qr_code);

        // 扫一扫按钮点击事件
        btnScanQrCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CaptureActivity.class));
            }

        });
        // 问我按钮
        Button btnAskMe = (Button) view.findViewById(R.id.btn_ask_me);
        btnAskMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AskMeActivity.class);
                startActivity(intent);
            }
        });
        // 菜单
        mGvMenu = (GridView) view.findViewById(R.id.gv_menu);
        // 设置菜单gridview的adapter
        mGvMenu.setAdapter(new MainFragmetMenuAdapter(mContext));

        // 设置菜单gridview的item点击事件
        mGvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // intent stays null for positions outside 0 to 5, so such taps do nothing.
                Intent intent = null;
                switch (position) {
                    case 0:
                        // Device management needs both a login and a bound device; each missing
                        // step opens its own screen and ends the tap.
                        if (!LoginUtil.isLogin(mContext)) {
                            openActivity(LoginActivity.class, null);
                            return;
                        }
                        if (!LoginUtil.isBindDevice(mContext)) {
                            openActivity(BindDeviceActivity.class, null);
                            return;
                        }

                        intent = new Intent(mContext, DeviceManageActivity.class);
                        break;
                    case 1:
                        intent = new Intent(mContext, PackageListActivity.class);
                        break;
                    case 2:
                        if (!LoginUtil.isLogin(mContext)) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                            return;
                        }
                        // Recharge checks binding through the stored imei value instead of
                        // isBindDevice; when that value is empty, the binding screen opens.
                        if ("".equals(LoginUtil.getUserInfo(mContext, "imei"))) {
                            startActivity(new Intent(mContext, BindDeviceActivity.class));
                            return;
                        }

                        intent = new Intent(mContext, RechargeActivity.class);

                        break;
                    case 3:
                        intent = new Intent(mContext, TransportationActivity.class);

                        break;
                    case 4:
                        // 汇率
                        intent = new Intent(mContext, ExchangeActivity.class);
                        break;
                    case 5:
                        // 翻译
                        intent = new Intent(mContext, TranslateActivity.class);
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        // 广告轮播view
        mVpAd = (AutoScrollViewPager) view.findViewById(R.id.vp_ad);
        // 设置滑动到边界时的模式
        mVpAd.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        // 开始自动轮播
        mVpAd.startAutoScroll();
        // 指示器
        mRgIndicator = (RadioGroup) view.findViewById(R.id.rg_indicator);
        // 指示器选中事件
        mRgIndicator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each indicator button's tag is its page index, set in getAdData, so checking a
                // button moves the pager to that page.
                RadioButton rb = (RadioButton) mRgIndicator.findViewById(checkedId);
                mVpAd.setCurrentItem((int) rb.getTag());
            }
        });

        // viewpager页面切换事件，修改rb的选中状态
        mVpAd.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions without a matching indicator button are ignored; with no buttons yet,
                // the count is 0 and 0 - 1 < 0 for position 0.
                if (mRgIndicator.getChildCount() - 1 < position) {
                    return;
                }
                ((RadioButton) mRgIndicator.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //初始化
        List<View> views = new ArrayList<View>();
        // One blank page with an empty title gives the pager an adapter before the banner request
        // answers.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_ad, mVpAd, false);
        ImageView ivAd = (ImageView) v.findViewById(R.id.iv_ad);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText("");
        ivAd.setClickable(true);
        views.add(v);
        mVpAd.setAdapter(new MyPagerAdapter(views));
        getAdData();
        return view;
    }

    private void getAdData() {
        // Only onSuccess adds behaviour to this handler; the other overrides just call super.
        GwifiCenterClient.get(mContext, "http://app.example/api/v1.1/setting/banner", null, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoadCaches(String data) {
                super.onLoadCaches(data);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                try {
                    AdResult ad = JSONUtils.fromJson(data, AdResult.class);
                    // When status is false, the pager keeps the blank page.
                    if (ad.isStatus()) {
                        List<View> views = new ArrayList<View>();
                        View v = null;
                        ImageView ivAd = null;
                        TextView tvTitle = null;
                        RadioButton rb = null;
                        int i = 0;
                        // Each banner gets a page with its title and image, plus an indicator
                        // button whose tag is the page's index.
                        for (final AdResult.Result result : ad.getResult()) {
                            v = LayoutInflater.from(mContext).inflate(R.layout.list_item_ad, mVpAd, false);
                            ivAd = (ImageView) v.findViewById(R.id.iv_ad);
                            tvTitle = (TextView) v.findViewById(R.id.tv_title);
                            tvTitle.setText(result.getTitle());
                            ImageLoader.getInstance().displayImage(result.getImg(), ivAd);
                            ivAd.setClickable(true);
                            // result is final, so each listener opens the URL of its own banner in
                            // WebViewActivity, titled with the detail string.
                            ivAd.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", mContext.getString(R.string.detail));
                                    bundle.putString("url", result.getUrl());
                                    openActivity(WebViewActivity.class, bundle);
                                }
                            });
                            views.add(v);
                            rb = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.rb, null);
                            rb.setButtonDrawable(null);
                            // Tags run 0, 1, 2 and so on in response order, matching each page's
                            // position in views.
                            rb.setTag(i++);
                            mRgIndicator.addView(rb);
                        }

                        // The new adapter shows the banner pages in place of the blank one;
                        // checking the first button then moves the pager to page 0 through
                        // onCheckedChanged.
                        mVpAd.setAdapter(new MyPagerAdapter(views));
                        if (mRgIndicator.getChildCount() > 0) {// 指示第一页
                            ((RadioButton) mRgIndicator.getChildAt(0)).setChecked(true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building the pages is only logged, and the
                    // pager adapter then stays unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Scrolling runs only while the fragment is resumed; onPause stops it again.
        mVpAd.startAutoScroll();
        LogUtil.i(this, "MainFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        mVpAd.stopAutoScroll();
        LogUtil.i(this, "MainFragment onPause");
    }

}
