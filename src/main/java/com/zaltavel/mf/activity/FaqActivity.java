/*
 * Shows a paged FAQ list that can be pulled down to refresh. getData posts the next page number
 * and page size, and handleData appends each non-empty page to mRecords, which FaqAdapter
 * displays, then advances mNowPage. Scrolling to the last row loads the next page, while pulling
 * down clears the list and reloads from page 1. mIsLoading blocks getData while a request is
 * between onStart and onFinish, and mIsToBottom blocks it after the last page.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.FaqAdapter;
import com.zaltavel.mf.domain.FaqResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends AbstractActivity{
	/** 加载当前页数  */
	private int mNowPage = 1;
	/** 是否滚动到底部  */
	private boolean mIsToBottom = false;
	/** 上下文 */
	private Context mContext = null;
	/** 列表  */
	private PullToRefreshListView mPtrFaq = null;
	/** 数据  */
	private List<FaqResult.RetMsg.Record> mRecords = new ArrayList<FaqResult.RetMsg.Record>();
	/**适配器  */
	private BaseAdapter mAdapter = null;
	/** 加载底部  */
	private View mFooterView = null;
	/** 是否加载数据  */
	private boolean mIsLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);	
		mContext = this;
		findViewById();
		initView();
		initDatas();
		setTitleAndRightBtn(R.string.faq,R.drawable.selector_icon_return, 0, 0);
	}

	@Override
	protected void findViewById() {
		mPtrFaq = (PullToRefreshListView) findViewById(R.id.ptr_faq);
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.gwifi_comment_more_layout,null,false);
	}

	@Override
	protected void initView() {
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.gwifi_comment_more_layout,null,false);
	}

	@Override
	protected void initDatas() {
		mAdapter = new FaqAdapter(mContext, mRecords);
		mPtrFaq.getRefreshableView().setAdapter(mAdapter);
		mPtrFaq.setOnScrollListener(new MyOnScrollListener());
		mPtrFaq.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The reset comes first so that getData starts again from page 1 with an empty
				// list and the end flag cleared.
				clearFaqData();
				getData();
			}
		});
		mPtrFaq.getRefreshableView().setDivider(mContext.getResources().getDrawable(R.drawable.gray_horizontal_line_10dp));
		getData();
	}

	@Override
	protected void rightBtnAction() {
		
	}
	
	/**
	 *Desc:滚动监听
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView listview, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires when scrolling stops with the final row visible, for example 20 rows
					// and a last visible position of 19. getData's own guards drop the call while
					// loading or at the end.
					int last = listview.getLastVisiblePosition();
					if (last == listview.getCount() - 1) {
						getData();
					}
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

		}
	}
	
	/**
	 * Desc:获取网络数据
	 */
	private void getData(){
		// Returning early stops the scroll listener and pull-to-refresh from starting a second
		// request or fetching past the end.
		if(mIsToBottom||mIsLoading){
			return;
		}
		RequestParams params = new RequestParams();
		// Pages are numbered from 1, and the page number moves forward only in handleData after a
		// non-empty page.
		params.put("currentPage", ""+mNowPage);
		params.put("pagesize", "" + AppUtils.PAGE_SIZE);
		GwifiCenterClient.postEncrypt(mContext, "http://api.pocket-net.example:8094/app//faq/list", params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {

			   @Override
			   public void onStart() {
				   super.onStart();
				   mLoadingDialog.show();
				   // mIsLoading is set here and cleared in onFinish, so it spans the request
				   // whatever its outcome.
				   mIsLoading = true;
			   }

			   @Override
			   public void onSuccess(String content) {
				   super.onSuccess(content);
				   try{
					   // Exceptions from handleData come back here as the get-data-error toast,
					   // and a parse error leaves mNowPage where it was.
					   handleData(content);
				   }catch(Exception e){
					   e.printStackTrace();
					   AppUtils.showShortToast(mContext,R.string.get_data_error);
				   }
			   }
		
			   @Override
			   public void onFailure(String error, String msg) {
				   super.onFailure(error, msg);
			   }
	
			   @Override
			   public void onFinish() {
				  super.onFinish();
				  mLoadingDialog.dismiss();
				  // Ends the pull-to-refresh animation for refresh loads and scroll loads alike.
				  mPtrFaq.onRefreshComplete();
				  mIsLoading = false;
			   }
	
		}));
	}
	
	/**
	 * Desc:处理数据
	 * @param content 
	 */
	private void handleData(String content)throws Exception {
		LogUtil.i(this,"常见问题 "+content);
		FaqResult faq = JSONUtils.fromJson(content, FaqResult.class);
		if(faq.getRet_code() == 0 && faq.getRet_msg() != null && !AppUtils.isListEmpty(faq.getRet_msg().getRecords())){
			// Records are appended, never replaced, so page 2 follows page 1 in the list.
			mRecords.addAll(faq.getRet_msg().getRecords());
			mNowPage ++ ;
	        AppUtils.setFooterVisibility(mPtrFaq, faq.getRet_msg().getRecords().size(), mFooterView, mAdapter);
        }else{
        	// A nonzero code, a missing body or an empty record list all mark the end. Only
        	// clearFaqData resets this flag.
        	mIsToBottom = true;
            AppUtils.setFooterVisibility(mPtrFaq, 0, mFooterView, mAdapter);
         }
	}
	
	/**
	 * Desc:释放数据
	 */
	private void clearFaqData(){
		// Returns paging to its starting state before a pull-down refresh reloads the list.
		mNowPage = 1;
		mRecords.clear();
		mIsToBottom = false;
	}
}
