/*
 * Lists the user's packages in a pull-to-refresh list, fetched one page at a time by an encrypted
 * POST that carries the stored uid, the page number and the page size. The first page is requested
 * from onCreate. A pull clears all paging state and asks for page 1 again, and coming to rest on
 * the last row asks for the next page. getData sends only while mIsBottom is false, and its
 * callbacks toggle mIsLoading. handleData appends rows to mPackages, which was handed to the
 * adapter, advances mNowPage and updates the load-more footer.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.MyPackageAdapter;
import com.zaltavel.mf.domain.MyPackageResult;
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
import com.zaltavel.mf.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @className: MyPackageActivity.java
 * @description:我的套餐
 */
public class MyPackageActivity extends AbstractActivity {

	private Context mContext;

	// 我的套餐列表
	private PullToRefreshListView mPtrLvMyPackage = null;
	// 我的套餐适配器
	private BaseAdapter mMyPackageAdapter = null;
	// 我的套餐列表
	private List<MyPackageResult.RetMsg.Record> mPackages = new ArrayList<MyPackageResult.RetMsg.Record>();
	// 是否到底了
	private boolean mIsBottom = false;
	// 加载更多的footerView
	private View mFooter = null;
	// 当前页
	private int mNowPage = 1;
	// 是否有一页正在加载
	private boolean mIsLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_package);

		mContext = this;

		findViewById();

		initView();

		initDatas();

	}

	@Override
	protected void findViewById() {
		mPtrLvMyPackage = (PullToRefreshListView) findViewById(R.id.ptr_my_package);

		// 初始化底部加载view
		mFooter = LayoutInflater.from(mContext).inflate(R.layout.gwifi_comment_more_layout, null, false);
	}

	@Override
	protected void initView() {

		// 初始化我的套餐适配器
		mMyPackageAdapter = new MyPackageAdapter(mContext, mPackages);
		// The adapter is built over mPackages, so handleData and clearData change that list in
		// place and then call notifyDataSetChanged.
		mPtrLvMyPackage.getRefreshableView().setAdapter(mMyPackageAdapter);
		mPtrLvMyPackage.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// clearData runs first so that the reply for page 1 replaces the old rows instead
				// of being appended after them.
				clearData();
				getData();
			}
		});

		mPtrLvMyPackage.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Fires only when scrolling stops, no page is in flight and the last
						// visible position is the final index; for example, with 11 entries
						// counted by the view, position 10 must be visible.
						if (!mIsLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
							getData();
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void initDatas() {
		getData();
	}

	@Override
	protected void rightBtnAction() {
	}

	/**
	 * 获取我的套餐数据
	 */
	private void getData() {

		// Once the last page has been reached nothing is sent, so scrolling to the end does
		// nothing until a pull-to-refresh resets mIsBottom.
		if (!mIsBottom) {
			RequestParams params = new RequestParams();
			params.put("user_id", LoginUtil.getUserInfo(mContext, "uid"));
			params.put("currentPage", "" + mNowPage);
			params.put("pagesize", "" + AppUtils.PAGE_SIZE);
			GwifiCenterClient.postEncrypt(mContext,"http://app.portal.example:8094/app//userPackage/list",params,new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler() {

						@Override
						public void onStart() {
							super.onStart();
							// mIsLoading is set when the request starts and cleared in onFinish,
							// which also stops the refresh indicator whether the call succeeded or
							// failed.
							mIsLoading = true;
						}

						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							try {
								LogUtil.i(this, "当前套餐 " + data);

								// A malformed reply or a missing ret_msg throws inside handleData
								// and is only printed here, so the list stays as it was.
								handleData(data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String error, String message) {
							super.onFailure(error, message);

							AppUtils.showShortToast(mContext, message);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mIsLoading = false;
							mPtrLvMyPackage.onRefreshComplete();
						}

					})
			);
		}
	}

	/**
	 * 处理获取到的数据
	 *
	 * @param data
	 * @throws Exception
	 */
	private void handleData(String data) throws Exception {
		MyPackageResult result = JSONUtils.fromJson(data, MyPackageResult.class);
		// A successful reply with rows appends them and moves to the next page; for example, page
		// 1 returning rows sets mNowPage to 2 for the next scroll.
		if (result.getRet_code() == 0 && !AppUtils.isListEmpty(result.getRet_msg().getRecords())) {
			mPackages.addAll(result.getRet_msg().getRecords());
			mMyPackageAdapter.notifyDataSetChanged();
			mIsBottom = false;
			++mNowPage;
			// 设置底部加载更多是否显示
			AppUtils.setFooterVisibility(mPtrLvMyPackage, result.getRet_msg().getRecords().size(), mFooter, mMyPackageAdapter);
		} else if (result.getRet_code() == 0 && result.getRet_msg().getTotalCount() == mPackages.size()) {
			// An empty but successful reply counts as the end only when the server's total equals
			// the rows already held, for example a total of 23 with 23 rows shown. Any other empty
			// reply falls to the error toast and leaves mIsBottom unchanged.
			AppUtils.showShortToast(mContext, R.string.is_already_bottom);
			mIsBottom = true;
			// 设置底部加载更多是否显示
			AppUtils.setFooterVisibility(mPtrLvMyPackage, 0, mFooter, mMyPackageAdapter);
		} else {
			AppUtils.showShortToast(mContext, R.string.get_data_error);
		}
	}

	/**
	 * 刷新时清空数据
	 */
	private void clearData() {
		// Resets paging so the next getData sends currentPage 1, even if the end had been reached.
		mIsBottom = false;
		mNowPage = 1;
		mPackages.clear();
		mMyPackageAdapter.notifyDataSetChanged();
	}
}
