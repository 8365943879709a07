/*
 * Shows the user's coupons as a pull-to-refresh list fetched page by page, PAGE_SIZE items at a
 * time. getCouponData requests the current page using the uid from the user_info preferences.
 * handleData appends a non-empty result, advances the page counter and adds or removes the "more"
 * footer; an empty result or a false status marks the end, so later calls only adjust the footer.
 * Scrolling until the last row settles loads the next page. Pulling down clears the list and
 * restarts from INIT_PAGE, and tapping a coupon opens its detail screen.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.MyCouponAdapter;
import com.zaltavel.mf.domain.MyCoupon;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券界面
 */
public class MyCouponsActivity extends AbstractActivity{
    private static final int PAGE_SIZE = 10;
    private static final int INIT_PAGE = 1;
    /* init value */
    private Context mContext = null;
    /**
     * The "more" row shown under the list while the last page came back full; it is inflated
     * without a parent and added or removed by setFooterVisibility.
     */
    private View mFootView = null;
    private int mCouponNowPage = INIT_PAGE; // 优惠券列表当前请求的页数
    private boolean mIsCouponsToBottom = false; // 是否到达了底部,是很据数据返回结果来的
    private MyCouponAdapter mCouponCollectedAdapter = null;

    /* member value */
    private PullToRefreshListView mPtrCouponsCollected = null;
    private List<MyCoupon.CouponListItem> mCouponsCollectedResult = new ArrayList<MyCoupon.CouponListItem>(); // 收藏优惠券的结果

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_my_coupons);
        findViewById();
        initView();
        setTitleAndRightBtn(R.string.my_coupons, R.drawable.selector_icon_return, 0, 0);
        initDatas();
    }

    @Override
    protected void findViewById() {
        mPtrCouponsCollected = (PullToRefreshListView) findViewById(R.id.ptr_my_coupon);
        mPtrCouponsCollected.getRefreshableView().setDivider(getResources().getDrawable(
                R.drawable.gray_horizontal_line));
        mPtrCouponsCollected.getRefreshableView().setHeaderDividersEnabled(true);
        setListener();
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.gwifi_comment_more_layout,null);
    }

    private void setListener(){
        mPtrCouponsCollected.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCoupon.CouponListItem itemData = (MyCoupon.CouponListItem) parent.getItemAtPosition(position);
                if (itemData == null) { // 底部“更多”一行没有优惠券
                    return;
                }
                toDetail(itemData.getCid());
            }
        });

        mPtrCouponsCollected.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Loads another page only when scrolling stops with the last row visible;
                        // the count includes the list view's header and footer rows.
                        if(view.getLastVisiblePosition() == view.getCount()-1) {
                            getCouponData();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    private void toDetail(String id){
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        openActivity(CouponDetailActivity.class,bundle);
    }

    @Override
    protected void initView() {
        mCouponCollectedAdapter = new MyCouponAdapter(mContext, mCouponsCollectedResult);
        mPtrCouponsCollected.getRefreshableView().setAdapter(mCouponCollectedAdapter);
        mPtrCouponsCollected.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset comes first so the request asks for INIT_PAGE and the end flag no
                // longer blocks it.
                clearCouponData();
                getCouponData();
            }
        });
    }

    @Override
    protected void initDatas() {
        getCouponData();
    }

    private void getCouponData(){
        // Once the end is reached no request is sent; passing 0 removes the footer because 0 is
        // below PAGE_SIZE.
        if(mIsCouponsToBottom) {
            setFooterVisibility(mPtrCouponsCollected, 0, mCouponCollectedAdapter);
            return;
        }

        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        RequestParams param = new RequestParams();
        // An absent uid is sent as an empty string.
        param.put("uid", sp.getString("uid", ""));
        // Page and size are sent as strings; the page is the next one to fetch and advances only
        // after a non-empty result.
        param.put("page", ""+mCouponNowPage);
        param.put("size", "" + PAGE_SIZE);

        GwifiCenterClient.get(this,"http://app.hotspot.example/api/v1.1/user/coupon",param,new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    Log.d(MyCouponsActivity.this.getClass().getSimpleName(), "网络请求结果" + content);
                    handleData(content);
                } catch (Exception e) {
                    // Parse errors are printed and dropped, so the list and the page counter stay
                    // as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh indicator after success or failure alike.
                mPtrCouponsCollected.onRefreshComplete();
                mLoadingDialog.dismiss();
            }
        }));
    }

    private void handleData(String content) throws Exception{
        MyCoupon coupons = JSONUtils.fromJson(content,MyCoupon.class);
        // Example with PAGE_SIZE 10: a page of 10 items advances the counter and keeps the footer.
        // A page of 4 advances it and removes the footer but leaves the end flag unset, so the
        // next bottom scroll asks once more, and the empty reply then sets the flag.
        if(coupons.isStatus() && coupons.getResult() != null && !coupons.getResult().isEmpty()) { // 说明状态正常，获取到正确的数据了
            mCouponNowPage++;
            mCouponsCollectedResult.addAll(coupons.getResult());
            setFooterVisibility(mPtrCouponsCollected, coupons.getResult().size(), mCouponCollectedAdapter);
            mCouponCollectedAdapter.notifyDataSetChanged();
        }else{
            setFooterVisibility(mPtrCouponsCollected,
                    coupons.getResult() != null ? coupons.getResult().size() : 0, mCouponCollectedAdapter);
            // Set for a false status as well as for an empty result, so one failed reply stops
            // paging until a pull-to-refresh.
            mIsCouponsToBottom = true;
        }
    }

    private void clearCouponData(){
        // Called before refetching so page 1 is requested and the old items are not kept under the
        // new ones.
        mCouponNowPage = INIT_PAGE;
        mIsCouponsToBottom = false;
        mCouponsCollectedResult.clear();
        mCouponCollectedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void rightBtnAction() {

    }

    private void setFooterVisibility(PullToRefreshListView ptrLv, int lastSize,
                                     BaseAdapter adapter) {
        // Example: 10 items keeps or adds the footer, and 9 or fewer removes it. The footer count
        // checks stop the footer from being added twice or removed when it is absent.
        if (lastSize < PAGE_SIZE) { //获取到的数据量,小于每页请求的数据量，表示已经没有更多了
            // Remove
            // FooterView
            if (ptrLv.getRefreshableView().getFooterViewsCount() > 0) {
                ptrLv.getRefreshableView().removeFooterView(mFootView);
            }
        } else {
            // Add FooterView
            if (ptrLv.getRefreshableView().getFooterViewsCount() <= 0) {
                ptrLv.getRefreshableView().addFooterView(mFootView);
            }
        }
        // Notifies the adapter so the list redraws after the footer change.
        adapter.notifyDataSetChanged();
    }
}
