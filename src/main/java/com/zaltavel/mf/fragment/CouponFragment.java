/*
 * Shows a paged list of coupons with pull-to-refresh, a popup menu for choosing the coupon type,
 * and a button that opens nearby coupons. Every load goes through getCouponData, which captures
 * the current type and page. handlerData then parses the response, fills or extends the adapter,
 * caches a fresh first page, and uses the page size to decide whether the footer and further
 * loading stay on. Refresh, type selection and scrolling to the end each set the shared fields
 * type, mNowPage, isMore and isFirst before calling getCouponData. isLoading is set in onStart and
 * cleared in onFinish, and refresh and scroll check it before starting a new request.
 */
package com.zaltavel.mf.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.CouponDetailActivity;
import com.zaltavel.mf.activity.NearbyCouponActivity;
import com.zaltavel.mf.adapter.GwifiCouponAndAdapter;
import com.zaltavel.mf.adapter.PopCouponMenuAdapter;
import com.zaltavel.mf.dbmodel.CouponModel;
import com.zaltavel.mf.domain.CouponType;
import com.zaltavel.mf.domain.Coupons;
import com.zaltavel.mf.httpparams.CouponServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LocalDataUtil;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;

/**
 * Coupon list shown in pages of PAGE_SIZE items, starting at INIT_PAGE and filtered by the
 * selected type. The first page of each type is stored in the database keyed by type, and it is
 * shown again when a first-page request fails or its response cannot be handled; a later page that
 * fails only takes the page number back.
 */
public class CouponFragment extends BaseFragment {
    private static final int INIT_PAGE = 1;
    /**
     * A response with fewer than this many items is treated as the last page; a full page lets the
     * next page load on scroll.
     */
    private static final int PAGE_SIZE = 5;
    // 当前页
    private int mNowPage = INIT_PAGE;
    private PullToRefreshListView listView = null;
    private View mFooterView = null;
    private ImageView mBtnHeadRight = null;
    private CouponType mCouponType = null;
    private GridView mGvCouponType = null;
    private View mPwView = null;
    private PopupWindow popupWindow;
    private View menuLayout;
    private GridView gridView;
    private PopCouponMenuAdapter menuAdapter;
    private GwifiCouponAndAdapter adapter;
    /**
     * Index of the chosen entry in the type menu, -1 until one is picked; it is handed to the menu
     * adapter when the adapter is created and each time the menu is reopened.
     */
    private int curentPosition = -1;
    /**
     * Type sent with every list request and also used as the cache key in saveDbData and
     * getDbData.
     */
    private String type = "";
    /**
     * True when the last page handled was full, so another page may exist; the response handlers
     * also use it to tell appending a later page from replacing the list.
     */
    private boolean isMore = false;
    private boolean isLoading = false;
    /**
     * True until the first page after a start, refresh or type change has been handled, so only
     * that page is written to the cache.
     */
    private boolean isFirst = true;
    private DbUtils dbUtils;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests start here; mCouponType stays null until the type response is parsed, and
        // opening the menu depends on it.
        LogUtil.i(this, "onCreate");

        // 获取分类信息
        getCouponType();
        // 获取优惠卷列表信息
        getCouponData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateView");
        // saveDbData and getDbData both go through this handle.
        dbUtils = DbUtils.create(getActivity());
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);


        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_coupon);
        // 设置下拉刷新监听器
        listView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is running is ignored; otherwise the list restarts at
                // page 1 of the current type, replacing the adapter contents and rewriting that
                // type's cache entry.
                if (!isLoading) {
                    isMore = false;
                    isFirst = true;
                    mNowPage = INIT_PAGE;
                    getCouponData();
                }
            }
        });

        // 设置滑动监听器
        listView.setOnScrollListener(new MyOnScrollListener());

        // ListView的点击事件处理
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (parent.getItemAtPosition(position) == null) { // 底部“更多”一行没有优惠券
                    return;
                }

                Bundle bundle = new Bundle();

                bundle.putString("id", ((Coupons.Result) parent.getItemAtPosition(position))
                        .getId());

                Intent toDetail = new Intent(mContext, CouponDetailActivity.class);

                toDetail.putExtras(bundle);
                startActivity(toDetail);

            }

        });
        // Footer row sits under the list only while more pages may exist; handlerData adds and
        // removes it.
        mFooterView = inflater.inflate(R.layout.gwifi_comment_more_layout, null);
        setTitleAndRightBtn(view, getResources().getString(R.string.coupon), R.drawable.icon_map, R.drawable.icon_menu,0);
        mBtnHeadRight = (ImageView) view.findViewById(R.id.gwifi_widget_top_nav_right);
        mPwView = inflater.inflate(R.layout.pw_select_coupon_type, null);
        mGvCouponType = (GridView) mPwView.findViewById(R.id.gv_coupon_type);

        return view;
    }

    @Override
    protected void leftBtnAction() {
        super.leftBtnAction();
        // 打开附近优惠券页面
        Intent intent = new Intent(getActivity(), NearbyCouponActivity.class);
        startActivity(intent);
    }

    @Override
    protected void rightBtnAction() {
        try {
            // The menu layout, popup, grid and adapter are built on the first tap and reused on
            // later taps.
            if (menuLayout == null) {
                menuLayout = LayoutInflater.from(getActivity()).inflate(R.layout.pop_coupon_menu, null);
            }
            if (popupWindow == null) {
                // The popup is half the stored WIDTH value wide, or 0 wide if no WIDTH has been
                // stored.
                popupWindow = new PopupWindow(menuLayout, LocalDataUtil.getIntValue(getActivity(), "WIDTH", 0) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
            if (gridView == null) {
                gridView = (GridView) menuLayout.findViewById(R.id.pop_coupon_menu_girdview);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Choosing a type marks it in the adapter, switches type, and resets
                            // paging so the list reloads from page 1 and recaches; because type
                            // changes before the new request, any answer still pending for the old
                            // type is dropped by the stale check.
                            curentPosition = position;

                            menuAdapter.update(curentPosition);
                            mNowPage = INIT_PAGE;
                            type = menuAdapter.getType(position);
                            isMore = false;
                            isFirst = true;
                            getCouponData();
                            popupWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (menuAdapter == null) {
                // If the type list has not arrived yet, mCouponType is null, and the resulting
                // exception is caught below, which shows the failure toast.
                menuAdapter = new PopCouponMenuAdapter(getActivity(), curentPosition, mCouponType.getResult());
                gridView.setAdapter(menuAdapter);

            } else {
                menuAdapter.update(curentPosition);
            }

            popupWindow.setFocusable(true);
            // On older Android versions, a focusable popup needs a background drawable to close on
            // an outside touch or the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(mBtnHeadRight);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showShortToast(getActivity(), "获取分类数据失败");
        }
    }

    /**
     * 获取优惠卷分类信息
     */
    private void getCouponType() {
        CouponServer.getCouponType(mContext, new LoadDatahandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    LogUtil.d(this, "获取分类信息:" + data);
                    // Parsed types are only stored here; nothing reads them until the menu is
                    // opened.
                    mCouponType = JSONUtils.fromJson(data, CouponType.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取优惠卷数据信息
     */
    private void getCouponData() {
        // 请求发出时的分类和页码：换了分类（或页码）后才到的旧答复不再用
        final String requestType = type;
        final int requestPage = mNowPage;
        CouponServer.getCouponList(mContext, type, mNowPage, PAGE_SIZE,
                new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        isLoading = true;
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        LogUtil.d(this, "获取优惠券列表:" + data);
                        // Drops answers that no longer match the screen: if page 2 was requested
                        // and a refresh reset mNowPage to 1 before it answered, 2 != 1 and the
                        // data is ignored.
                        if (!requestType.equals(type) || requestPage != mNowPage) {
                            return;
                        }
                        try {
                            handlerData(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                // A first page shows the cached first page for the current type
                                // instead, and any failure while showing it is only logged; a later
                                // page takes the page number back, so the same page loads again.
                                if (isMore) {
                                    mNowPage--;
                                } else {
                                    handlerData(getDbData(type));
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        super.onFailure(error, message);
                        if (!requestType.equals(type) || requestPage != mNowPage) {
                            return;
                        }
                        try {
                            // Same fallback as a failed parse in onSuccess: a later page lowers
                            // the page number, a first page shows the cached copy; the server's
                            // message is then shown as a toast.
                            if (isMore) {
                                mNowPage--;
                            } else {
                                handlerData(getDbData(type));
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        AppUtils.showShortToast(getActivity(), message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the pull indicator and clears isLoading so refresh and scroll
                        // loading can start again.
                        listView.onRefreshComplete(); // 下拉刷新完毕
                        isLoading = false;
                    }
                });
    }

    /**
     * Parses a list response; if parsing yields null or status is false, nothing changes, and a
     * parse exception goes to the caller, which chooses the fallback. A later page is appended,
     * while a first page replaces the adapter contents, creating the adapter on the first call.
     */
    public void handlerData(String data) throws Exception {
        Coupons result = JSONUtils.fromJson(data,
                Coupons.class);
        if (result != null && result.isStatus()) {
            if (isMore) {
                adapter.add(result.getResult());
            } else {
                if (adapter == null) {
                    adapter = new GwifiCouponAndAdapter(mContext, result
                            .getResult());
                    listView.getRefreshableView().setAdapter(adapter);
                } else {
                    adapter.update(result.getResult());
                }
                if (isFirst) {
                    // The raw response text is stored under the current type, replacing any
                    // earlier entry for that type, so getDbData can feed it back through
                    // handlerData.
                    saveDbData(type, data);
                    isFirst = false;
                }
            }
            // With PAGE_SIZE 5, a page of 3 items ends paging and removes the footer, while a page
            // of exactly 5 keeps paging on; if that was the last page, the next request returns
            // fewer items and ends it there.
            if (result.getResult().size() < PAGE_SIZE) {
                isMore = false;
                if (listView.getRefreshableView().getFooterViewsCount() > 0) {
                    listView.getRefreshableView().removeFooterView(mFooterView);
                }

            } else {
                isMore = true;
                if (listView.getRefreshableView().getFooterViewsCount() <= 0) {
                    listView.getRefreshableView().addFooterView(mFooterView);
                }
            }

        }
    }

    /**
     * A save failure is only logged; the list already shows the data.
     */
    public void saveDbData(String type, String data) {
        try {
            dbUtils.saveOrUpdate(new CouponModel(type, data));
            LogUtil.d(this, "saveOrUpdate success:" + type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the cached response whose id is the type; any exception, including reading data
     * from a missing entry, is logged and the initial value is returned.
     */
    public String getDbData(String type) {
        String data = "";
        try {
            CouponModel couponModel = dbUtils.findById(CouponModel.class, type);
            LogUtil.d(this, "save " + type + " db: " + couponModel.data);
            data = couponModel.data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    private class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView listview, int STATE) {
            switch (STATE) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 空闲状态
                    // getCount includes the footer: with 5 coupons plus the footer the count is 6,
                    // so loading starts when position 5, the footer, is the last one visible.
                    if (listview.getLastVisiblePosition() == (listview.getCount() - 1) // listview中最后一条可见数据是否等于数据集合的个数-1，总数减一由于索引从0开始
                            && !isLoading
                            && isMore) { // true表示显示最后一条数据,false未显示最后一条数据
                        // The page number is raised before the request so its answer passes the
                        // stale check; a failure lowers it again.
                        mNowPage++;
                        getCouponData();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滑动状态
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
                    break;
            }

        }

    }
}
