/*
 * Lists packages for one continent in a pull-to-refresh list, loaded from PackageServer ten
 * records per page. The continent id comes from the fragment arguments and is sent with each
 * request. A pull starts over at page 1 and replaces the rows, while stopping the scroll on the
 * last row asks for the next page, which handleData appends. isMore and isLoading are shared by
 * the listeners and callbacks; they keep one request at a time and end paging after a short page.
 * onDestroyView resets paging so a recreated view starts again.
 */
package com.zaltavel.mf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.PackageListAdapter;
import com.zaltavel.mf.domain.PackageListResult;
import com.zaltavel.mf.httpparams.PackageServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PackageListFragment  extends BaseFragment {
    private String continentId = null;
    private PullToRefreshListView listView = null;
    private PackageListAdapter adapter;
    private List<PackageListResult.RetMsg.Record> mPackageList = new ArrayList<PackageListResult.RetMsg.Record>();
    /**
     * Page number sent to the server, counted from 1. The scroll listener raises it before a
     * next-page request, and onFailure lowers it again.
     */
    private int mNowPage = 1;
    private static final int PAGE_SIZE = 10;
    private boolean isMore = false;
    private boolean isLoading = false;
    private boolean isFirst = true;
    private View mFooterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument bundle or a missing continentId stops creation here; an empty string
        // passes.
        if (getArguments()==null || getArguments().getString("continentId")==null) {
            throw new RuntimeException("contenentId is null");
        }
        continentId = getArguments().getString("continentId");
        // The 全部 entry is trimmed, then sent as an empty id instead of as the label.
        if (continentId!=null && "全部".equals(continentId.trim())) {
            continentId = "";
        }
        LogUtil.d(this, "continentId:" + continentId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_package);
        mFooterView = inflater.inflate(R.layout.gwifi_comment_more_layout, null);
        initView();
        getData();
        LogUtil.d(this,"onCreateView");
        return view;
    }

    public void initView(){
        listView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading){
                    isMore = false;
                    mNowPage = 1;
                    getData();
                }
            }
        });

        listView.setOnScrollListener(new MyOnScrollListener());

    }

    private void getData() {
        // Set before the request is made and cleared in onFinish after either outcome.
        isLoading = true;
        PackageServer.getPackageList(mContext, continentId, mNowPage, PAGE_SIZE, new LoadDatahandler(){


            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    handleData(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
                LogUtil.i(this,"套餐列表 "+data);
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                // A next page that failed is asked for again by the next scroll.
                if (isMore) {
                    mNowPage--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLoading = false;
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Exceptions thrown here are caught in onSuccess and leave the list as it was. A reply without
     * records changes nothing, not even isMore.
     */
    private void handleData(String data) throws Exception{
        PackageListResult result = JSONUtils.fromJson(data, PackageListResult.class);
        if(result.getRet_code()==0){
            if(result.getRet_msg()!=null && result.getRet_msg().getRecords()!=null ){

                // isMore from the previous reply decides between appending a next page and
                // replacing the rows for page 1.
                if (isMore){
                    adapter.add(result.getRet_msg().getRecords());
                }
                else{
                    if(adapter==null){
                        adapter = new PackageListAdapter(mContext,result.getRet_msg().getRecords());
                        listView.getRefreshableView().setAdapter( adapter );
                    }
                    else{
                        adapter.update(result.getRet_msg().getRecords());
                    }
                }
                // Fewer than PAGE_SIZE records marks the last page. For example, 4 records clear
                // isMore and remove the footer, while a full 10 keep paging on.
                if(result.getRet_msg().getRecords().size()<PAGE_SIZE){
                    isMore = false;
                    if(listView.getRefreshableView().getFooterViewsCount() >0){
                        listView.getRefreshableView().removeFooterView(mFooterView);
                    }
                }else{
                    isMore = true;
                    if (listView.getRefreshableView().getFooterViewsCount() <= 0){
                        listView.getRefreshableView().addFooterView( mFooterView );
                    }
                }
            }
        }
    }


    private class MyOnScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView listview, int STATE) {
            switch (STATE) {
                case SCROLL_STATE_IDLE:
                    // Acts only when scrolling stops with the last row in view, which is the
                    // footer when one is shown.
                    if (listview.getLastVisiblePosition() == (listview.getCount() - 1)) {
                        if (isMore && !isLoading ) {
                            mNowPage++;
                            getData();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPackageList.clear();
        // The next view starts again from page 1, with an adapter of its own.
        adapter = null;
        isMore = false;
        mNowPage = 1;
    }
}
