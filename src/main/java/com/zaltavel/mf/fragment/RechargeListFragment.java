/*
 * Shows the paged list of recharge records in a pull-to-refresh list. Creating the view fetches
 * page 1 through OrderServer, and a pull resets to page 1. An idle scroll stop on the last row
 * advances mNowPage and fetches again, but only while isMore is set and no request is open. Each
 * answer goes to handleData, which replaces the rows for page 1 and appends them otherwise.
 * setFooterVisibility then decides whether the "more" footer shows and sets isMore, which gates
 * the next scroll fetch; a failed or unparsable page beyond the first steps mNowPage back.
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
import com.zaltavel.mf.adapter.RechargeListAdapter;
import com.zaltavel.mf.domain.RechargeListResult;
import com.zaltavel.mf.domain.RechargeResult;
import com.zaltavel.mf.httpparams.OrderServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;

public class RechargeListFragment extends BaseFragment {

    /**
     * Page to request next; reset to 1 by refresh, raised by the scroll listener, and stepped back
     * after a failed later page.
     */
    private int mNowPage = 1;

    private PullToRefreshListView listView = null;
    private RechargeListAdapter adapter = null;

    private View mFooterView = null;
    /**
     * When true, getData sends no request and only drops the footer; refresh clears it.
     */
    private boolean mIsToBottom = false;
    /**
     * True once the footer has been attached and false once it is removed; the scroll listener
     * fetches a further page only while it is set.
     */
    private boolean isMore = false;
    // 是否正在加载
    private boolean mIsLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_recharge_list,container,false);
        listView  = (PullToRefreshListView) view.findViewById(R.id.fragment_recharge_listview);
        adapter = new RechargeListAdapter(getActivity());
        listView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refresh();
            }
        });
        listView.setOnScrollListener(new MyOnScrollListener());
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added with no data item, so a tap on it yields null here and is
                // ignored.
                RechargeListResult.RechargeRecord result = (RechargeListResult.RechargeRecord) parent.getItemAtPosition(position);
                if (result == null) {
                    return;
                }
                LogUtil.i(getActivity(),result.content);
            }
        });
        // Inflated once and kept, so setFooterVisibility adds and removes the same view instance.
        mFooterView = inflater.inflate(R.layout.gwifi_comment_more_layout, null);
        getData();
        return view;
    }
    public void refresh(){


        // Going back to page 1 makes the server answer with currentPageNo 1, so handleData
        // replaces the rows instead of appending.
        mNowPage = 1;
        mIsToBottom = false;

        getData();
    }
    private void handleData(String data) throws Exception{


        // The records sit under ret_msg of the parsed RechargeResult; a null result or record list
        // leaves the rows and footer untouched.
        RechargeListResult result = JSONUtils.fromJson(data,RechargeResult.class).ret_msg;
          if (result!=null && result.records!=null) {
              // The server's currentPageNo, not mNowPage, chooses between replacing and appending.
              if (result.currentPageNo==1){
                  listView.getRefreshableView().setAdapter(adapter);           ;
                  adapter.update(result.records);
              }else{
                  adapter.addAll(result.records);
              }
              // The page's own row count decides the footer: with a page size of 10, a page of 10
              // keeps it, and a page of 7 removes it and clears isMore.
              setFooterVisibility(listView, result.records.size(), adapter);
          }

    }

    private void setFooterVisibility(PullToRefreshListView ptrLv, int lastSize, BaseAdapter adapter)
    {
        // getCount on the ListView counts header and footer rows as well as records.
        if (lastSize >= AppUtils.PAGE_SIZE && ptrLv.getRefreshableView().getCount() >= AppUtils.PAGE_SIZE)
        {
            // Checking the footer count keeps the same footer from being added twice.
            if (ptrLv.getRefreshableView().getFooterViewsCount() <= 0)
            {
                ptrLv.getRefreshableView().addFooterView(mFooterView);
                isMore =true;

            }
        }
        else
        {
            if (ptrLv.getRefreshableView().getFooterViewsCount() > 0)
            {
                ptrLv.getRefreshableView().removeFooterView(mFooterView);
                isMore = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void getData(){

        // No request goes out; a size of 0 makes setFooterVisibility remove the footer.
        if (mIsToBottom) {
            setFooterVisibility(listView, 0, adapter);
        } else {
            OrderServer.getRechargeOrderList(mContext, mNowPage,AppUtils.PAGE_SIZE,new LoadDatahandler(){
                @Override
                public void onStart() {
                    super.onStart();
                    // Blocks the scroll listener from starting a second request until onFinish
                    // clears it.
                    mIsLoading = true;
                }

                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    try {
                        // Parse failures are only logged, and the rows stay unchanged; a next page
                        // that failed is asked for again on the next scroll.
                        handleData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Page 1 is never stepped below, since refresh and the first load already
                        // ask for it.
                        if (mNowPage > 1) {
                            mNowPage--;
                        }
                    }
                    LogUtil.i(this,"充值记录列表 " + data);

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
                    // Stops the pull indicator and lets scroll paging start again.
                    listView.onRefreshComplete();
                    mIsLoading = false;
                }
            });
        }
    }

    private class MyOnScrollListener implements AbsListView.OnScrollListener
    {
        @Override
        public void onScrollStateChanged(AbsListView listview, int scrollState)
        {
            switch (scrollState)
            {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // The last visible position equals getCount - 1 only when the final row, which
                    // is the footer when one is attached, is on screen.
                    if (listview.getLastVisiblePosition() == listview.getCount() - 1 && isMore && !mIsLoading)
                    {
                        mNowPage++;
                        getData();
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
