/*
 * Shows a paged list of activity entries, five per page, fetched from a web endpoint through
 * GwifiCenterClient, and opens a tapped entry's url in WebViewActivity. The first page is
 * requested in onCreate, before the view exists, into mStrategyData, which the adapter is built
 * from. onCreateView attaches that adapter and a footer. A pull clears the data and restarts at
 * page one, and an idle scroll stop on the last row asks for the next page. handleStrategyData
 * appends each non-empty page and advances mNowPage; an empty or failed-status answer sets the
 * bottom flag, after which getStrategyData only removes the footer until a refresh.
 */
package com.zaltavel.mf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.WebViewActivity;
import com.zaltavel.mf.adapter.ActivitiesAdapter;
import com.zaltavel.mf.domain.Activities;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class StrategyFragment extends BaseFragment
{
    private static final int INIT_PAGE = 1;
    /**
     * Rows asked for per request, and the length setFooterVisibility treats as a full page.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * Next page to ask for; advanced only after a non-empty page is stored, and reset by
     * clearStrategyData.
     */
    private int mNowPage = INIT_PAGE;

    private PullToRefreshListView	mPtrStrategy = null;
    /**
     * Passed to the ActivitiesAdapter at creation; rows are changed in this list and
     * notifyDataSetChanged is called after each change.
     */
    private List<Activities.Result> mStrategyData = new ArrayList<>();
    private BaseAdapter	mStrategyAdapter = null;

    private View mFooterView = null;
    /**
     * Set when a page comes back empty or with a false status; getStrategyData then sends nothing
     * until clearStrategyData resets it.
     */
    private boolean mIsStrategyBottom = false;
    /**
     * Set while a page request is open, so a scroll stop on the last row asks for no page twice.
     */
    private boolean mIsLoading = false;

    /**
     * Any message it handles stops the pull indicator, guarded for the case where the view has not
     * been created.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mPtrStrategy !=null){
            	mPtrStrategy.onRefreshComplete();
            }
            
        }
    };

    /**
     * The lifecycle overrides from here to onDetach only log each callback after deferring to the
     * base class.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        LogUtil.i(this, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");

        mStrategyAdapter = new ActivitiesAdapter(mContext, mStrategyData, false);

        // Fetching here loads the first page once per fragment instance, not each time the view is
        // recreated.
        getStrategyData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtil.i(this, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_strategy, container, false);

        setTitleAndRightBtn(view, R.string.strategy, 0, 0, 0);

        mPtrStrategy = (PullToRefreshListView) view.findViewById(R.id.ptr_strategy);
        // The adapter was built in onCreate, so rows loaded before the view existed appear at
        // once.
        mPtrStrategy.getRefreshableView().setAdapter(mStrategyAdapter);
        mPtrStrategy.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Clearing first resets the page to INIT_PAGE and drops the bottom flag, so the
                // fetch asks for page one.
                clearStrategyData();
                getStrategyData();
            }
        });
        mPtrStrategy.setOnScrollListener(new MyOnScrollListener());
        mPtrStrategy.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The footer carries no data item, so tapping it gives null and does nothing.
				Activities.Result result = (Activities.Result) parent.getItemAtPosition(position);
				if (result == null)
				{
					return;
				}
                Bundle bundle = new Bundle();
                bundle.putString("url", result.getUrl());
                bundle.putString("title",mContext.getResources().getString(R.string.strategy_detail));
                Intent toDetail = new Intent(mContext, WebViewActivity.class);
                toDetail.putExtras(bundle);
                startActivity(toDetail);
			}
		});
        mFooterView = inflater.inflate(R.layout.gwifi_comment_more_layout, null);
        // The footer shows from the start, before any answer has said whether more pages exist.
        mPtrStrategy.getRefreshableView().addFooterView(mFooterView);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        LogUtil.i(this, "onStart");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogUtil.i(this, "onResume");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LogUtil.i(this, "onPause");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        LogUtil.i(this, "onStop");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LogUtil.i(this, "onDestoryView");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.i(this, "onDestory");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        LogUtil.i(this, "onDetch");
    }

    private void getStrategyData()
    {
        if (mIsStrategyBottom)
        {
            setFooterVisibility(mPtrStrategy, 0, mStrategyAdapter);
        }
        else
        {
            RequestParams params = new RequestParams();
            params.put("page", "" + mNowPage);
            params.put("size", "" + PAGE_SIZE);
            params.put("device_token", AppUtils.getOnlyTag(mContext));
            // Captured so the answer can be matched against the page that was current when the
            // request left.
            final int page = mNowPage;
            GwifiCenterClient.get(mContext, "http://app.portal.example/api/activity/index", params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler()
            {
                @Override
                public void onStart() {
                    super.onStart();
                    // While set, the scroll listener skips its fetch, so one idle stop cannot
                    // queue a duplicate page request.
                    mIsLoading = true;
                }

                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    try
                    {
                        LogUtil.d(this, "网络请求结果" + data);
                        // Exceptions are only logged, and mNowPage is not advanced, so the next
                        // scroll asks for the same page again. An answer for a page that a
                        // refresh has since dropped is not shown.
                        if (page == mNowPage)
                        {
                            handleStrategyData(data);
                        }
                    }
                    catch (Exception e)
                    {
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
                    // Cleared after success or failure, so paging by scroll can resume.
                    mIsLoading = false;
                    mPtrStrategy.onRefreshComplete();
                }
            }));
        }
    }

    private void clearStrategyData()
    {
        // The adapter is told at once so the list shows empty before the new first page arrives.
        mStrategyData.clear();
        mStrategyAdapter.notifyDataSetChanged();
        mNowPage = INIT_PAGE;
        mIsStrategyBottom = false;
    }

    private void handleStrategyData(String data) throws Exception
    {
        Activities activities = JSONUtils.fromJson(data, Activities.class);
        // A false status, a null list or an empty list all count as the end of the data.
        if(activities.isStatus() && activities.getResult() != null && !activities.getResult().isEmpty())
        {
            mStrategyData.addAll(activities.getResult());
            // Advanced only here, so a page that failed or was empty is not skipped over.
            mNowPage++;
            mStrategyAdapter.notifyDataSetChanged();
            // A full page of 5 keeps the footer; a page of 3 removes it, and the next stop on the
            // last row still asks again, with an empty answer then setting the bottom flag.
            setFooterVisibility(mPtrStrategy, activities.getResult().size(), mStrategyAdapter);
        }
        else
        {
            mIsStrategyBottom = true;
            setFooterVisibility(mPtrStrategy, 0, mStrategyAdapter);
        }
    }

    private void setFooterVisibility(PullToRefreshListView ptrLv, int lastSize, BaseAdapter adapter)
    {
        // Both tests must pass: lastSize 5 with the list counting 5 rows keeps the footer, while
        // lastSize 4 removes it whatever the count.
        if (lastSize >= PAGE_SIZE && ptrLv.getRefreshableView().getCount() >= PAGE_SIZE - 1)
        {
            // The count check keeps the same footer view from being added twice.
            if (ptrLv.getRefreshableView().getFooterViewsCount() <= 0)
            {
                ptrLv.getRefreshableView().addFooterView(mFooterView);
            }
        }
        else
        {
            if (ptrLv.getRefreshableView().getFooterViewsCount() > 0)
            {
                ptrLv.getRefreshableView().removeFooterView(mFooterView);
            }
        }
        adapter.notifyDataSetChanged();
    }


    private class MyOnScrollListener implements  AbsListView.OnScrollListener
    {

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView listview, int scrollState)
        {
            switch(scrollState)
            {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Fires on every idle stop at the last row. No request goes out while one is
                    // open, and the bottom flag in getStrategyData decides otherwise.
                    if (!mIsLoading && listview.getLastVisiblePosition() == listview.getCount() - 1)
                    {
                        getStrategyData();
                    }
                    break;
            }
        }
    }
}
