/*
 * Shows one tab of the user's orders in a pull-to-refresh list with swipe-to-delete, loading them
 * from OrderServer ten at a time. The tab number comes from the fragment arguments. It is sent
 * with every list request and handed to the detail screen. A pull resets to page 1 and replaces
 * the rows, while stopping the scroll on the last row asks for the next page and appends it. The
 * flags isMore and isLoading are shared by the listeners and the request callbacks; they keep one
 * request in flight and stop paging after a short page.
 */
package com.zaltavel.mf.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.MyOrderActivity;
import com.zaltavel.mf.activity.MyOrderDetailActivity;
import com.zaltavel.mf.adapter.MyOrderAdapter;
import com.zaltavel.mf.domain.MyOrderListResult;
import com.zaltavel.mf.domain.SimpleResult;
import com.zaltavel.mf.httpparams.OrderServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshSwipeMenuListView;
import com.zaltavel.mf.view.swipemenu.SwipeMenu;
import com.zaltavel.mf.view.swipemenu.SwipeMenuCreator;
import com.zaltavel.mf.view.swipemenu.SwipeMenuItem;
import com.zaltavel.mf.view.swipemenu.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

/**
 * Description: 用户中心页面 用户全部订单、未使用、已使用页面
 */
public class MyOrderListFragment extends BaseV4Fragment{
    private Context mContext = null;
    @ViewInject(R.id.myorder_listview)
    private PullToRefreshSwipeMenuListView listView;
    /**
     * Page number sent to the server, counted from 1. It is raised before a next-page request and
     * lowered again if that request fails.
     */
    private int mNowPage = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * True when the last reply was a full page, so another page may exist. It also tells onSuccess
     * to append rather than replace.
     */
    private boolean isMore = false;
    /**
     * Set while a list request is in flight, so a pull or a scroll cannot start a second one.
     */
    private boolean isLoading = false;
    private boolean isFirst = true;
    private MyOrderAdapter adapter;
    private int tabIndex = 1;
    /**
     * Loading row shown under the list while more pages may exist; onSuccess adds and removes it.
     */
    private  View mFooterView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt gives 0 for a missing key, so a missing tabIndex and a zero tabIndex both stop
        // the fragment here.
        if(getArguments()==null || getArguments().getInt("tabIndex")==0){
            throw new RuntimeException("tabIndex is 0");
        }
        tabIndex = getArguments().getInt("tabIndex");
        LogUtil.d( this, "tabIndex:" + tabIndex );

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myorder_list, container, false);
        // Fills the @ViewInject fields from the inflated view; listView stays null until this
        // runs, so initView must come after it.
        ViewUtils.inject(this,view);
        mContext = getActivity();
        mFooterView = inflater.inflate(R.layout.gwifi_comment_more_layout, null);
        initView();
        // First load of page 1, made as soon as the view exists.
        getData();
        LogUtil.d( this, "onCreateView" );
        return view;
    }

    public void initView(){
        listView.setOnRefreshListener( new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a page is loading is ignored. Otherwise paging starts over from
                // page 1 and the reply replaces the rows.
                if (!isLoading){
                    isMore = false;
                    mNowPage = 1;
                    getData();
                }
            }
        } );

        listView.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Acts only when the list stops with its last row in view; while more
                        // pages exist, that row is the footer.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (!isLoading && isMore ) {
                                mNowPage++;
                                getData();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        } );
        listView.getRefreshableView().setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 打开订单详情，带上详情界面读取的 type、id、tabIndex、price、record
                MyOrderListResult.Result.Record record = (MyOrderListResult.Result.Record) parent.getItemAtPosition( position );
                // The footer was added without data, so tapping it gives null here and opens
                // nothing.
                if (record == null) {
                    return;
                }
                Intent intent = new Intent( mContext, MyOrderDetailActivity.class );
                intent.putExtra( "type", record.type );
                intent.putExtra( "id", record.id );
                intent.putExtra( "tabIndex", tabIndex );
                // The fee is held in hundredths: a total_fee of 1250 becomes 12.50 and is passed
                // as the string "12.50".
                intent.putExtra( "price", new DecimalFormat( "0.00" ).format( record.getTotal_fee() / 100.0 ) );
                intent.putExtra( "record", record );
                startActivity( intent );
            }
        } );
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets a single delete button, 60dp wide, with an icon and no title.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setWidth(AppUtils.dip2px(mContext, 60));
                deleteItem.setIcon(R.drawable.icon_delete2);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.getRefreshableView().setMenuCreator( creator );

        listView.getRefreshableView().setOnMenuItemClickListener( new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                LogUtil.i( this,"delete position " + position + "   index " + index );
                MyOrderListResult.Result.Record record = (MyOrderListResult.Result.Record)adapter.getItem( position );
                // position is the row the menu belongs to. It is also the adapter index that is
                // removed if the delete succeeds.
                deleteOrder(record.type+"",record.id+"",record.extend_id,position);
                return false;
            }
        } );
    }

    /**
     * Asks the server for page mNowPage of this tab. isLoading is set in onStart and cleared in
     * onFinish.
     */
    private void getData() {
        OrderServer.getOrderList( mContext, tabIndex + "", mNowPage, PAGE_SIZE, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                if (isFirst){
                    isFirst = false;
                }
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess( data );
                LogUtil.i( this, "用户订单列表:" + data );
                try {
                    MyOrderListResult result = JSONUtils.fromJson( data, MyOrderListResult.class );
                    if ((result != null) && (result.ret_code == 0)) {
                        // isMore still holds the previous reply's value. True means this reply is
                        // a next page to append; false means page 1 after a pull or the first
                        // load, which replaces the rows.
                        if (isMore) {
                            adapter.add( result.ret_msg.records, tabIndex);
                        } else {
                            if (adapter == null) {
                                adapter = new MyOrderAdapter( mContext, result.ret_msg.records, tabIndex);
                                listView.getRefreshableView().setAdapter( adapter );
                            } else {
                                adapter.update( result.ret_msg.records,tabIndex );
                            }
                        }
                        // A short page ends paging. With PAGE_SIZE 10, a reply of 7 records clears
                        // isMore and drops the footer, while 10 records keep the footer and allow
                        // one more request.
                        if(result.ret_msg.records.size()<PAGE_SIZE){
                            isMore = false;
                            if(listView.getRefreshableView().getFooterViewsCount() > 0){
                                listView.getRefreshableView().removeFooterView(mFooterView);
                            }
                        }
                        else{
                            isMore = true;
                            if(listView.getRefreshableView().getFooterViewsCount() <=0){
                                listView.getRefreshableView().addFooterView( mFooterView );
                            }
                        }
                       // The first tab tells the host whether any orders are listed, which needs
                       // the host to be MyOrderActivity.
                       if (tabIndex == 1){
                           MyOrderActivity activity = (MyOrderActivity)getActivity();
                           if (adapter.getCount() > 0){
                               activity.showCircle( true );
                           }else{
                               activity.showCircle( false );
                           }
                       }
                    } else if (isMore) {
                        // The next page did not come: step back so the next scroll asks for it again.
                        mNowPage--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure( error, message );
                if (isMore) {
                    // A failed next page steps back: if page 3 fails, mNowPage returns to 2, so
                    // the next scroll to the end asks for 3 again.
                    mNowPage--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull indicator after either outcome and frees the list for the next
                // request.
                listView.onRefreshComplete();
                isLoading = false;
            }
        } );

    }

    /**
     * Sends the delete for one order. The adapter row at index is removed only when the server
     * answers ret_code 0; otherwise the server's message is shown.
     */
    public void deleteOrder(String type,String id,int extend_id, final int index){
        OrderServer.deleteOrder( mContext, type, id, extend_id, new LoadDatahandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess( data );
                LogUtil.i( this,"删除订单:" + data );
                try {
                    SimpleResult result = JSONUtils.fromJson( data, SimpleResult.class );
                    if ((result != null) && (result.ret_code == 0)) {
                        adapter.remove( index );
                        AppUtils.showShortToast( getActivity(),"已删除" );
                    }else if(result!=null){
                        AppUtils.showShortToast( getActivity(),result.ret_msg );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
    }




}
