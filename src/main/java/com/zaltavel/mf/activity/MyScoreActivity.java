/*
 * Shows the user's current score above a paged list of prizes, and opens a rules web page from the
 * right title button. initDatas fires a score request and a first-page request; getScore only
 * writes the score label. getData, handleData and clearData share mNowPage, mIsBottom, mIsLoading
 * and mPrizes, the list handed to the adapter. getData sends nothing while a page is loading, and
 * once the end is reached it shows a toast instead of sending. Each request remembers its page
 * number, so a reply whose page no longer matches mNowPage after a pull-to-refresh is dropped
 * rather than appended.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.PrizeAdapter;
import com.zaltavel.mf.domain.DeviceInfo;
import com.zaltavel.mf.domain.PrizeResult;
import com.zaltavel.mf.httpparams.ScoreServer;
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

/**
 * @className: MyScoreActivity.java
 * @description:奖品兑换
 */
public class MyScoreActivity extends AbstractActivity {

	private int mNowPage = 1;

	private Context mContext = null;

	// 我的积分
	private TextView mTvScore = null;
	// 积分兑换奖品列表
	private PullToRefreshListView mPtrGvScorePrize = null;
	// 积分兑换奖品适配器
	private BaseAdapter mPrizeAdapter = null;
	// 积分兑换奖品列表
	private List<PrizeResult.RetMsg.Record> mPrizes = new ArrayList<PrizeResult.RetMsg.Record>();
	// 是否到底了
	private boolean mIsBottom = false;
	// 是否正在刷新
	private boolean mIsLoading = false;
	// 加载更多的footerView
	private View mFooter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);

		mContext = this;

		findViewById();

		initView();

		initDatas();

		setTitleAndRightBtn(R.string.my_score, R.drawable.selector_icon_return,
				R.drawable.icon_help_black, 0);
	}

	@Override
	protected void findViewById() {
		mTvScore = (TextView) findViewById(R.id.tv_score);
		// The label shows a score of 0 until getScore replies; the number is appended to the
		// localized prefix.
		mTvScore.setText(mContext.getString(R.string.current_score) + 0);
		mPtrGvScorePrize = (PullToRefreshListView) findViewById(R.id.ptr_gv_score_prize);

		// 初始化底部加载view
		mFooter = LayoutInflater.from(mContext).inflate(
				R.layout.gwifi_comment_more_layout, null, false);
	}

	@Override
	protected void initView() {
		// 初始化积分兑换奖品适配器
		mPrizeAdapter = new PrizeAdapter(mContext, mPrizes);
		mPtrGvScorePrize.getRefreshableView().setAdapter(mPrizeAdapter);
		// 设置刷新listener
		mPtrGvScorePrize
				.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// clearData resets mNowPage to 1, which also makes the reply of any older
						// in-flight page fail the page check in onSuccess.
						clearData();
						getData();
					}
				});
		// 设置滑动加载更多监听
		mPtrGvScorePrize.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
							case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
								// No loading check is needed here, because getData itself returns
								// while mIsLoading is set and shows a toast when mIsBottom is set.
								if (view.getLastVisiblePosition() == view
										.getCount() - 1) {
									getData();
								}
								break;
							default:
								break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
	}

	@Override
	protected void initDatas() {
		getScore();
		getData();
	}

	private void getScore() {
		// A reply with ret_code 0 shows the returned score. Any other code or a parse failure
		// shows 0, and a network failure leaves the label as it was.
		ScoreServer.getScore(mContext, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					DeviceInfo deviceInfo = JSONUtils.fromJson(data, DeviceInfo.class);
					if(deviceInfo.getRet_code() == 0){
						mTvScore.setText(mContext.getString(R.string.current_score) + deviceInfo.getRet_msg().getScore());
					}else{
						mTvScore
								.setText(mContext.getString(R.string.current_score) + 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mTvScore.setText(mContext.getString(R.string.current_score) + 0);
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 获取奖品兑换列表
	 */
	private void getData() {
		if (!mIsLoading) {
			if (!mIsBottom) {
				RequestParams params = new RequestParams();
				// Captured for the page check in onSuccess; for example, page 3 is requested, a
				// refresh resets mNowPage to 1, and the page 3 reply then fails 3 == 1 and is
				// dropped.
				final int page = mNowPage;
				params.put("currentPage", "" + mNowPage);
				params.put("page_size", "" + AppUtils.PAGE_SIZE);
				GwifiCenterClient.postEncrypt(mContext, "http://app.portal.example:8094/app//scorePrize/list", params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								mIsLoading = true;
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									LogUtil.i(this, "奖品兑换" + data);
									// 下拉刷新清空后到达的旧页不再追加
									if (page == mNowPage) {
										handleData(data);
									}
								} catch (Exception e) {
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
								mPtrGvScorePrize.onRefreshComplete();
								// Runs after success or failure, so the next scroll or refresh may
								// request again; a failure shows nothing beyond what the base
								// handler does.
								mIsLoading = false;
							}
						}));
			} else {
				AppUtils.showShortToast(mContext, R.string.is_already_bottom);
			}
		}
	}

	/**
	 * 处理获取到的数据
	 *
	 * @param data
	 * @throws Exception
	 */
	private void handleData(String data) throws Exception {
		LogUtil.i(this, "兑换奖品列表 " + data);
		PrizeResult result = JSONUtils.fromJson(data,
				PrizeResult.class);
		if (result.getRet_code() == 0
				&& !AppUtils.isListEmpty(result.getRet_msg().getRecords())) {
			mPrizes.addAll(result.getRet_msg().getRecords());
			mPrizeAdapter.notifyDataSetChanged();
			// The footer helper gets half the number of rows received, rounded down by integer
			// division; for example, 10 rows pass 5 and 7 rows pass 3.
			++mNowPage;
			// 设置底部加载更多是否显示
			AppUtils.setFooterVisibility(mPtrGvScorePrize, result.getRet_msg()
							.getRecords().size() / 2, mFooter,
					mPrizeAdapter);
		} else if (result.getRet_code() == 0
				&& mNowPage == result.getRet_msg().getCurrentPageNo()) {
			// An empty successful reply marks the end only when the server reports the same
			// current page that was asked for, for example asking for page 4 with no rows and
			// getting currentPageNo 4. Otherwise the error toast is shown and paging stays open.
			AppUtils.showShortToast(mContext, R.string.is_already_bottom);
			mIsBottom = true;
			// 设置底部加载更多是否显示
			AppUtils.setFooterVisibility(mPtrGvScorePrize, 0, mFooter,
					mPrizeAdapter);
		} else {
			AppUtils.showShortToast(mContext, R.string.get_data_error);
		}
	}

	/**
	 * 下拉刷新清空数据
	 */
	private void clearData() {
		// After clearing, the next getData starts again from page 1 with the end flag cleared.
		mPrizes.clear();
		mPrizeAdapter.notifyDataSetChanged();
		mNowPage = 1;
		mIsBottom = false;
	}

	@Override
	protected void rightBtnAction() {
		// WebViewActivity receives the localized rules title and the page URL under the keys title
		// and url.
		Bundle bundle = new Bundle();
		bundle.putString("title", mContext.getString(R.string.score_rule));
		bundle.putString("url", "http://app.portal.example/api/points");
		openActivity(WebViewActivity.class, bundle);
	}
}
