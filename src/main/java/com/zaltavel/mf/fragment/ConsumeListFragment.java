/*
 * Lists the user's package consumption records page by page from
 * OrderServer.getUserPackageConsume, with pull to refresh and loading of the next page on reaching
 * the end of the list. The scroll listener raises mNowPage before getData sends it, and the
 * callback lowers it again when the request or the parsing fails. handleData replaces the
 * adapter's records for page 1 and appends them for later pages. setFooterVisibility adds or
 * removes the "more" footer and keeps isMore in step with it. The scroll listener loads another
 * page only while isMore is true and mIsLoading is false.
 */
package com.zaltavel.mf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.ConsumeListAdapter;
import com.zaltavel.mf.domain.ConsumeListResult;
import com.zaltavel.mf.httpparams.OrderServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;

public class ConsumeListFragment extends BaseFragment {

    /**
     * Page sent by getData; the scroll listener raises it before asking and a failure lowers it
     * again, never below 1.
     */
    private int mNowPage = 1;

    private PullToRefreshListView listView = null;
    private ConsumeListAdapter adapter = null;

    // 更多 View
    private View mFooterView = null;
    private boolean mIsToBottom = false;

    /**
     * True while the footer is attached; it changes only when setFooterVisibility actually adds or
     * removes the footer.
     */
    private boolean isMore = false;
    // 是否正在加载
    private boolean mIsLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.fragment_recharge_listview);

        // Attached to the list only when a page 1 answer arrives in handleData, so the list has no
        // adapter until then.
        adapter = new ConsumeListAdapter(getActivity());

        listView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                mNowPage = 1;
                mIsToBottom = false;
                // The page 1 answer replaces the adapter's records, so the old rows need no
                // clearing here.
                getData();
            }
        });

        listView.setOnScrollListener(new MyOnScrollListener());

        //item点击事件
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row was added without data, so its position gives null.
                ConsumeListResult.Result.Record result = (ConsumeListResult.Result.Record) parent.getItemAtPosition(position);
                if (result == null) {
                    return;
                }

                LogUtil.i(getActivity(), result.name);
            }
        });

        // Inflated without a parent, so the layout_ attributes on the XML root are not applied.
        mFooterView = inflater.inflate(R.layout.gwifi_comment_more_layout, null);
        getData();

        return view;
    }

    private void handleData(String data) throws Exception {
        ConsumeListResult result = JSONUtils.fromJson(data, ConsumeListResult.class);

        // A null result or ret_msg is skipped without a message: rows and footer stay as they were
        // and mNowPage is not rolled back.
        if (result != null && result.ret_msg != null) {
            // Setting the adapter on every page 1 answer covers both the first load and each
            // refresh.
            if (result.ret_msg.currentPageNo == 1) {
                listView.getRefreshableView().setAdapter(adapter);
                adapter.update(result.ret_msg.records);
            } else {
                // A null records list makes the size() call below throw, and onSuccess then rolls
                // back mNowPage.
                adapter.addAll(result.ret_msg.records);
            }
            // 设置FooterView 是否可见
            setFooterVisibility(listView, result.ret_msg.records.size(), adapter);
        }
    }

    private void setFooterVisibility(final PullToRefreshListView ptrLv, int lastSize, BaseAdapter adapter) {
        // The footer goes when the last page was short or the whole list has fewer than PAGE_SIZE
        // rows. A first page of PAGE_SIZE rows adds it and sets isMore; a later short page removes
        // it and clears isMore, which stops scroll loading until a refresh brings a full page 1.
        if (lastSize < AppUtils.PAGE_SIZE || ptrLv.getRefreshableView().getCount() < AppUtils.PAGE_SIZE) {
            if (ptrLv.getRefreshableView().getFooterViewsCount() > 0) {
                ptrLv.getRefreshableView().removeFooterView(mFooterView);
                isMore = false;
            }
        } else {
            if (ptrLv.getRefreshableView().getFooterViewsCount() <= 0) {
                ptrLv.getRefreshableView().addFooterView(mFooterView);
                isMore = true;
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void getData() {
        if (mIsToBottom) {
            // lastSize 0 forces the footer off.
            setFooterVisibility(listView, 0, adapter);
        } else {
            OrderServer.getUserPackageConsume(mContext, mNowPage, AppUtils.PAGE_SIZE, new LoadDatahandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    mIsLoading = true;
                }

                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    // A parse error is only printed; no message is shown. A next page that failed
                    // is asked for again on the next scroll.
                    try {
                        handleData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mNowPage > 1) {
                            mNowPage--;
                        }
                    }

                    LogUtil.i(this, "用户消费列表 " + data);
                }

                @Override
                public void onFailure(String error, String message) {
                    super.onFailure(error, message);
                    if (mNowPage > 1) {
                        mNowPage--;
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, ending the refresh animation and
                    // letting the scroll listener load again.
                    listView.onRefreshComplete();
                    mIsLoading = false;
                }
            });
        }

    }

    private class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView listview, int STATE) {
            switch (STATE) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount includes the footer, so while the footer is attached this holds
                    // once the footer row is reached.
                    if (listview.getLastVisiblePosition() == listview.getCount() - 1) {
                        // 滑到底部

                        if (isMore && !mIsLoading) {
                            // With page 2 shown, this asks for page 3; if that fails, mNowPage
                            // goes back to 2 and the next scroll to the end asks for 3 again.
                            mNowPage++;
                            getData();
                        }
                    }

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;

            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    }
}
