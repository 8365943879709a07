/*
 * Shows the signed-in user's messages ten records at a time in a pull-to-refresh swipe list. It
 * appends the next page when the list is scrolled to its end and rebuilds from page 1 on pull.
 * getData posts the page request, and handleData appends the records and advances mNowPage or
 * marks the bottom; the mIsLoading and mIsBottom flags decide whether a new request may start.
 * Tapping a row reports it as read and may open a coupon or a web page from its custom payload,
 * while the swipe menu's delete item reports the message deleted and drops it from the local list
 * at once.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.MyMessageAdapter;
import com.zaltavel.mf.domain.MyMessage;
import com.zaltavel.mf.domain.PushMessageCoustom;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshSwipeMenuListView;
import com.zaltavel.mf.view.swipemenu.SwipeMenu;
import com.zaltavel.mf.view.swipemenu.SwipeMenuCreator;
import com.zaltavel.mf.view.swipemenu.SwipeMenuItem;
import com.zaltavel.mf.view.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 *我的消息管理
 */
public class MyMessageActivity extends AbstractActivity {

    private Context mContext ;
    /**
     * Next page to request, counted from 1; it grows only after a page comes back with records,
     * and clearData puts it back to 1.
     */
    private int mNowPage = 1;
    private PullToRefreshSwipeMenuListView mPtrMyMessage = null;
    private BaseAdapter mMyMessageAdpater = null;
    /**
     * Backing list shared with the adapter; each change to it is followed by notifyDataSetChanged
     * so the list view stays in step.
     */
    private List<MyMessage.RetMsg.Record> mMessages = new ArrayList<MyMessage.RetMsg.Record>();
    private View mFooter;
    /**
     * Set once the server answers with an empty page for the current page number; while set,
     * getData only updates the footer and sends nothing, until a pull-to-refresh clears it.
     */
    private boolean mIsBottom = false;
    /**
     * True from a request's onStart to its onFinish, so idle-scroll events during a load don't
     * start a second request for the same page.
     */
    private boolean mIsLoading = false;
    /**
     * Status values sent by updateMessageState: -1 for a swiped delete, 2 when a row is tapped.
     */
    private static final int MESSAGE_STATE_DELETE = -1;
    private static final int MESSAGE_STATE_READED = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_message_layout);
        setTitleAndRightBtn(getResources().getString(R.string.my_message), R.drawable.selector_icon_return, 0, 0);
        // Views are looked up before initView wires listeners to them, and initDatas comes last so
        // the first request starts after the adapter is set.
        findViewById();
        initView();
        initDatas();
    }


    @Override
    protected void findViewById() {
        mPtrMyMessage = (PullToRefreshSwipeMenuListView) findViewById(R.id.ptr_my_message);
        mFooter = LayoutInflater.from(mContext).inflate(R.layout.gwifi_comment_more_layout, null, false);
    }


    @Override
    protected void initView() {
        mMyMessageAdpater = new MyMessageAdapter(mContext, mMessages);

        mPtrMyMessage.getRefreshableView().setAdapter(mMyMessageAdpater);
        mPtrMyMessage.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down empties the list and reloads from page 1.
                clearData();
            }
        });

        mPtrMyMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Loads more only when scrolling comes to rest with the list's last
                        // position visible; stops mid-list do nothing.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            getData();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mPtrMyMessage.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyMessage.RetMsg.Record message = (MyMessage.RetMsg.Record) parent.getItemAtPosition(position);
                // Taps whose position yields no record are ignored.
                if (message == null) {
                    return;
                }
                // The read status is sent before the payload is parsed, so it is reported even
                // when nothing can be opened.
                updateMessageState(message.getId(), MESSAGE_STATE_READED);

                try {
                    // The record's custom field is JSON: type 1 opens coupon detail with the
                    // content as "id", types 2 and 4 open a web view with the content as "url",
                    // and any other type opens nothing. Parse errors are caught below and only
                    // printed.
                    PushMessageCoustom custom = JSONUtils.fromJson(message.getCustom(), PushMessageCoustom.class);
                    switch (custom.getType()) {
                        case 1:
                            Bundle bundle = new Bundle();
                            bundle.putString("id", custom.getContent());
                            openActivity(CouponDetailActivity.class, bundle);
                            break;
                        case 2:
                        case 4:
                            Bundle b = new Bundle();
                            b.putString("url", custom.getContent());
                            openActivity(WebViewActivity.class, b);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // Every row's swipe menu holds this single 90dp-wide delete item, so the menu
                // index is always the delete action.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(AppUtils.dip2px(mContext, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        mPtrMyMessage.getRefreshableView().setMenuCreator(creator);
        mPtrMyMessage.getRefreshableView().setOnMenuItemClickListener(
                new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        LogUtil.i(this, "我的消息滑动菜单点击 position + " + position + "   index " + index);
                        // The delete status is sent and the row removed locally without waiting
                        // for the server's answer.
                        MyMessage.RetMsg.Record record = mMessages.get(position);
                        updateMessageState(record.getId(), MESSAGE_STATE_DELETE);
                        mMessages.remove(position);
                        mMyMessageAdpater.notifyDataSetChanged();

                        return false;
                    }
                });
    }

    @Override
    protected void initDatas() {
        getData();
    }

    private void getData() {
        if (mIsLoading) {
            return;
        }

        // Once the end is reached, the footer is updated with a count of 0 and no request is sent.
        if (mIsBottom) {
            AppUtils.setFooterVisibility(mPtrMyMessage, 0, mFooter, mMyMessageAdpater);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("platform", "1");
        // Requests page mNowPage, with a page size of 10, for the logged-in user's uid.
        params.put("user_id", LoginUtil.getUserInfo(mContext, "uid"));
        params.put("status", "1");
        params.put("currentPage", mNowPage + "");
        params.put("pagesize", "10");
        // Captures the page number asked for so onSuccess can compare it with mNowPage once the
        // response arrives.
        final int page = mNowPage;
        GwifiCenterClient.post(mContext, "http://message.pushcenter.example:8088/message//push/list", params, new LoadCacheResponseLoginouthandler(MyMessageActivity.this, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                mIsLoading = true;
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    // an answer for a page a refresh has since dropped is not shown
                    if (page == mNowPage) {
                        handleData(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing or handling the answer ends here as an error
                    // toast.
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
                // Ends the pull-to-refresh indicator and clears the loading flag whether the
                // request succeeded or failed.
                mPtrMyMessage.onRefreshComplete();
                mIsLoading = false;
            }
        }));

    }

    private void handleData(String data) throws Exception {
        LogUtil.i(this, "我的消息 " + data);
        MyMessage message = JSONUtils.fromJson(data, MyMessage.class);
        if (message.getRet_code() == 0
                && message.getRet_msg() != null
                && !message.getRet_msg().getRecords().isEmpty()) {
            // New records go after those already shown; e.g. page 1 with 10 records leaves 10 rows
            // listed and mNowPage at 2.
            mMessages.addAll(message.getRet_msg().getRecords());
            mMyMessageAdpater.notifyDataSetChanged();

            // The footer is updated with the number of records just received.
            AppUtils.setFooterVisibility(mPtrMyMessage, message.getRet_msg().getRecords().size(), mFooter, mMyMessageAdpater);

            mIsBottom = false;
            mNowPage++;
            return;
        }

        // A successful answer with no records whose currentPageNo matches the requested page means
        // the list is exhausted; e.g. after two full pages, an empty answer for page 3 sets
        // mIsBottom.
        if (message.getRet_code() == 0 && message.getRet_msg() != null && mNowPage == message.getRet_msg().getCurrentPageNo()) {
            AppUtils.showShortToast(mContext, R.string.is_already_bottom);
            AppUtils.setFooterVisibility(mPtrMyMessage, 0, mFooter, mMyMessageAdpater);
            mIsBottom = true;
            return;
        }

        // Reached for a non-zero ret_code, a missing ret_msg, or an empty page whose page number
        // doesn't match.
        AppUtils.showShortToast(mContext, R.string.get_data_error);

    }


    @Override
    protected void rightBtnAction() {

    }

    private void clearData() {
        mMessages.clear();
        mMyMessageAdpater.notifyDataSetChanged();
        mNowPage = 1;
        mIsBottom = false;
        // page 1 is asked for even while another page is loading
        mIsLoading = false;
        getData();
    }

    /**
     * Posts the new status for one message id through postEncrypt; the result is only logged and
     * the local list is not touched here.
     */
    private void updateMessageState(long id, int status) {
        RequestParams params = new RequestParams();
        params.put("id", id+"");
        params.put("status", status+"");
        GwifiCenterClient.postEncrypt(mContext,
                "http://message.pushcenter.example:8088/message//push/updateStatusById", params,
                new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        LogUtil.i(this, "更新消息结果  " + data);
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

}
