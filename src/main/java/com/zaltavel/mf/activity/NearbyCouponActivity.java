/*
 * Shows coupons near the location saved in local preferences: a web map page sits as the list
 * header, and coupon rows are fetched page by page with a GET request. The list view is injected
 * by xUtils; initView then adds the header and listeners, and initDatas asks for page 1. isMore
 * records whether the last page came back full, and it also tells onSuccess whether a reply should
 * be appended or should replace the rows. Scrolling increments mNowPage before requesting, and
 * failures step it back. Tapping a coupon row opens CouponDetailActivity with that coupon's id.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.NearByCouponAdapter;
import com.zaltavel.mf.domain.NearByCouponResult;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 附近优惠券
 */
public class NearbyCouponActivity extends AbstractActivity{

	private Context mContext;
	private NearByCouponResult result;
	private NearByCouponAdapter adapter;
	private WebView webView;
	@ViewInject(R.id.nearbycoupon_listview)
	private PullToRefreshListView listView;

	private static final int	PAGE_SIZE	= 5;
	private static final int	INIT_PAGE = 1;
	/**
	 * Page numbers start at INIT_PAGE and advance by one for each scroll-triggered request.
	 */
	private int					mNowPage	= INIT_PAGE;								// 当前页面


	/**
	 * True only after a reply returned a full page of PAGE_SIZE rows. A refresh sets it to false
	 * so that its reply replaces the rows rather than appending.
	 */
	private boolean				isMore		= false;
	private boolean				isLoading	= false;
	/**
	 * Makes the loading dialog appear for the first request only; later loads use the list's own
	 * indicators.
	 */
	private boolean				isFirst		= true;
	private SharedPreferences localInfo;

	private String lat;
	private String lng;

	private View mFooterView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_nearbycoupon);
		localInfo = getSharedPreferences("local_info", MODE_PRIVATE);
		// The coordinates are read once here, before the header's map URL is built, so later
		// changes to the stored values are not picked up by this screen.
		lat = localInfo.getString("lat", "");
		lng = localInfo.getString("lng", "");
		// Fills the @ViewInject listView field from the layout. It must follow setContentView and
		// come before initView, which uses listView right away.
		ViewUtils.inject(this);
		setTopTitle(R.string.nearby_coupon_title);
		initView();
		initDatas();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		View headView = LayoutInflater.from(this).inflate(R.layout.nearbycoupon_webview, null);
		webView = (WebView) headView.findViewById(R.id.nearbycoupon_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		String url = "http://app.portal.example/api/v1.1/coupon/map?lat="+lat+"&lon="+lng+"&type=nearby";
		webView.loadUrl(url);

		// With the header added, list positions are offset by one, and parent.getItemAtPosition in
		// the click handler accounts for that.
		listView.getRefreshableView().addHeaderView(headView);
		mFooterView = LayoutInflater.from(this).inflate(R.layout.gwifi_comment_more_layout, null);

		listView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull while a request is running does nothing here; the spinner then stops when
				// that running request's onFinish calls onRefreshComplete.
				if (!isLoading) {
					mNowPage = INIT_PAGE;
					isMore = false;
					getData();
				}
			}
		});

		listView.setOnScrollListener(new MyOnScrollListener());

		// 对listView进行监听
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent.getItemAtPosition(position) == null) {// 头部地图或底部“更多”一行没有优惠券
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("id", ((NearByCouponResult.Result.Coupon) parent.getItemAtPosition(position)).getId());
				Intent toDetail = new Intent(mContext, CouponDetailActivity.class);
				toDetail.putExtras(bundle);
				startActivity(toDetail);
			}
		});
	}

	@Override
	protected void initDatas() {
		getData();
	}


	@Override
	protected void rightBtnAction() {}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("page", "" + mNowPage);
		params.put("size", "" + PAGE_SIZE);
		params.put("distance", "100");
		params.put("uid", LoginUtil.getUserInfo(mContext, "uid"));
		GwifiCenterClient.get(mContext,
				"http://app.portal.example/api/v1.1/coupon/map", params,
				new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (isFirst) {
							mLoadingDialog.show();
							isFirst = false;
						}
						isLoading = true;
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						LogUtil.d(this, "附近优惠券 "+data);
						try {
							result = JSONUtils.fromJson(data,
									NearByCouponResult.class);
							if (result != null && result.status) {

								// isMore still holds the value from the previous reply here. True
								// means this reply is a scrolled next page to append; otherwise
								// the first reply creates the adapter and later ones replace its
								// rows through update.
								if (isMore) {
									adapter.add(result.result);

								} else if (adapter == null) {
									adapter = new NearByCouponAdapter(
											NearbyCouponActivity.this,
											result.result);
									listView.getRefreshableView()
											.setAdapter(adapter);
								} else {
									adapter.update(result.result);
								}
								// A short page ends paging: for example, 3 coupons with PAGE_SIZE
								// 5 clear isMore and drop the footer, while exactly 5 keep paging
								// open. The footer count check keeps the footer from being added
								// twice.
								if (result.result.size() < PAGE_SIZE) {
									isMore = false;
									if (listView.getRefreshableView().getFooterViewsCount() > 0) {
										listView.getRefreshableView().removeFooterView(mFooterView);
									}
								} else {
									isMore = true;
									if (listView.getRefreshableView().getFooterViewsCount() <= 0) {
										listView.getRefreshableView().addFooterView(mFooterView);
									}
								}
							} else if (result != null) {
								// A parsed reply whose status is false only shows a toast; a null
								// result shows nothing and leaves paging unchanged.
								AppUtils.showShortToast(mContext, "获取失败");
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Example: the scroll moved mNowPage from 2 to 3 and the page 3 reply
							// failed to parse, so it goes back to 2 and the next scroll asks for 3
							// again.
							if (isMore) {
								mNowPage--;// 下一页没取到，页码退回
							}
							AppUtils.showShortToast(mContext, "获取失败");
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						LogUtil.d(this, "附近优惠券 error "+error);
						LogUtil.d(this, "附近优惠券 message "+message);
						if (isMore) {
							mNowPage--;// 下一页没取到，页码退回
						}
						AppUtils.showShortToast(mContext, message);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure: it stops the refresh indicator, lets the
						// scroll listener request again and closes the first-load dialog if it is
						// open.
						listView.onRefreshComplete();
						isLoading = false;
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}

				}));
	}


	/**
	 * Loads the next page when scrolling stops on the final row, but only if the last reply was a
	 * full page and no request is running.
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView listview, int STATE) {
			switch (STATE) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (listview.getLastVisiblePosition() == listview.getCount() -1) {
						if (isMore && !isLoading) {
							// The page is advanced before the request is sent; both failure paths
							// in getData step it back while isMore is still true.
							mNowPage++;
							getData();
						}
					}
					break;

				default:
					break;
			}
		}
	}
}
