/*
 * Shows the account's orders as a paged list that loads from OrderServer.getOrderList, with pull
 * to refresh and loading of the next page when the list is scrolled to its end. getBillData serves
 * both triggers and asks for page mNowPage. Its callback passes the answer to handleData, which
 * appends the records, advances mNowPage and adds or removes the "more" footer through
 * setFooterVisibility. mIsLoading is true from a request's onStart to its onFinish and blocks
 * scroll loads meanwhile. Once mIsToBottom is set, no more requests go out until clearData resets
 * the state on refresh.
 */
package com.zaltavel.mf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.MyOrderAdapter;
import com.zaltavel.mf.domain.MyOrderListResult;
import com.zaltavel.mf.httpparams.OrderServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户 -- 全部
 */
public class AllBillFragment extends BaseFragment {
    /**
     * Next page to request, starting at 1; handleData raises it only after a non-empty page has
     * been added, and clearData puts it back to 1.
     */
    private int mNowPage = 1;
    private PullToRefreshListView mPtrLv;
    private List<MyOrderListResult.Result.Record> mRecords = new ArrayList<>();
    private BaseAdapter mBillAdapter;
    /**
     * Set by handleData when a page comes back empty or with a non-zero ret_code; while it is
     * true, getBillData sends nothing and only removes the footer.
     */
    private boolean mIsToBottom = false;    // 是否到最后
    private View mFooterView = null;
    /**
     * True from a request's onStart until its onFinish; only the scroll listener checks it, so a
     * pull to refresh can start while a page is loading.
     */
    private boolean mIsLoading = false;    // 是否正在加载

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill, container, false);
        mPtrLv = (PullToRefreshListView) view.findViewById(R.id.ptr_lv);
        // Inflated with the list as parent but not attached, so it gets the list's layout params;
        // only setFooterVisibility adds it to the list.
        mFooterView = inflater.inflate(R.layout.gwifi_comment_more_layout, mPtrLv.getRefreshableView(), false);
        // handleData and clearData change mRecords and then call notifyDataSetChanged on this
        // adapter so the rows are redrawn.
        mBillAdapter = new MyOrderAdapter(mContext, mRecords, 2);
        mPtrLv.getRefreshableView().setAdapter(mBillAdapter);
        mPtrLv.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over: clearData empties the rows and resets mNowPage and
                // mIsToBottom before page 1 is asked for.
                clearData();
                getBillData();
            }
        });
        mPtrLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes any footer view, so this fires when the last row or
                        // the footer is fully reached, unless a page is still loading.
                        if (!mIsLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                            getBillData();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // First load of page 1, once the list and its listeners are in place.
        getBillData();
        return view;
    }

    /**
     * 获取账单数据
     */
    private void getBillData() {
        if (mIsToBottom) {
            // 滑到最后了
            setFooterVisibility(mPtrLv, 0, mBillAdapter);
        } else {
            // 查询全部订单
            final int page = mNowPage;
            // mNowPage is not changed here, so two calls before an answer ask for the same page;
            // after the first answer raises mNowPage, the second answer no longer matches and is
            // dropped.
            OrderServer.getOrderList(mContext, "2", mNowPage, AppUtils.PAGE_SIZE,
                    new LoadDatahandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            mIsLoading = true;
                        }

                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);
                            try {
                                LogUtil.i(this, "我的账户  全部" + data);
                                // A parse error, or a null result that throws in handleData, ends
                                // up here and shows the load error toast. An answer for a page that is
                                // no longer the next one (shown already, or a refresh began) is dropped.
                                if (page == mNowPage) {
                                    handleData(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showShortToast(mContext, R.string.get_data_error);
                            }
                        }

                        @Override
                        public void onFailure(String error, String message) {
                            super.onFailure(error, message);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success and after failure, so the refresh indicator is
                            // hidden and scroll loading is allowed again either way.
                            mPtrLv.onRefreshComplete();
                            mIsLoading = false;
                        }
                    });
        }

    }

    private void clearData() {
        mRecords.clear();
        mBillAdapter.notifyDataSetChanged();
        mNowPage = 1;
        mIsToBottom = false;
    }

    /**
     * 处理返回数据
     * @param data
     * @throws Exception
     */
    private void handleData(String data) throws Exception {
        MyOrderListResult myBill = JSONUtils.fromJson(data, MyOrderListResult.class);
        // Only a zero ret_code with at least one record counts as data; anything else ends the
        // list.
        if (myBill.getRet_code() == 0 && myBill.getRet_msg().getRecords() != null
                && !myBill.getRet_msg().getRecords().isEmpty()) {
            // 展示数据
            mRecords.addAll(myBill.getRet_msg().getRecords());
            mBillAdapter.notifyDataSetChanged();
            // Advanced only here, so a failed request or a dropped answer leaves the next scroll
            // asking for the same page.
            mNowPage++;
            // 设置FooterView 是否可见
            setFooterVisibility(mPtrLv, myBill.getRet_msg().getRecords().size(), mBillAdapter);
        } else {
            // A zero ret_code with no records is the normal end of the list and shows no toast;
            // the footer is removed and loading stops.
            if (myBill.getRet_code() != 0) {
                AppUtils.showShortToast(mContext, R.string.get_data_error);
            }
            setFooterVisibility(mPtrLv, 0, mBillAdapter);
            mIsToBottom = true;
        }
    }

    private void setFooterVisibility(final PullToRefreshListView ptrLv, int lastSize, BaseAdapter adapter) {
        // A full page of PAGE_SIZE records keeps the footer, and lastSize 0 is how callers force
        // it off. A short page, say 3 records when PAGE_SIZE is larger, removes the footer but
        // leaves mIsToBottom false, so the next scroll to the end still asks for the following
        // page; only an empty answer stops loading.
        if (lastSize < AppUtils.PAGE_SIZE) {
            if (ptrLv.getRefreshableView().getFooterViewsCount() > 0) {
                ptrLv.getRefreshableView().removeFooterView(mFooterView);
            }
        } else {
            if (ptrLv.getRefreshableView().getFooterViewsCount() <= 0) {
                ptrLv.getRefreshableView().addFooterView(mFooterView);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
