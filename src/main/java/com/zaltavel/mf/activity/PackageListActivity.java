/*
 * Shows data packages grouped by area in swipeable tabs. initDatas posts a request for the area
 * list. When ret_code is 0, the parsed areas are wrapped in MyPagerAdapter and set on the
 * ViewPager, and the tab strip is then bound to that pager. Each page is a PackageListFragment
 * that receives its area name as the "continentId" argument. rightBtnAction jumps to the tab whose
 * area is "全部".
 */
package com.zaltavel.mf.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.AreaResult;
import com.zaltavel.mf.fragment.PackageListFragment;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.PagerSlidingTabStrip;

import java.util.List;

public class PackageListActivity extends AbstractActivity {

	private Context mContext = null;
	private ViewPager mVp = null;
	private PagerSlidingTabStrip mVpTab = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_list);
		mContext = this;
		// The views must be found before initView styles them and before the request that later
		// fills them.
		findViewById();
		initView();
		initDatas();
		this.setTopTitle(R.string.package_title);
	}

	@Override
	protected void findViewById() {
		mVp = (ViewPager) this.findViewById(R.id.vp);
		mVpTab = (PagerSlidingTabStrip) this.findViewById(R.id.vp_tab);
	}

	@Override
	protected void initView() {
		mVpTab.setUnderlineColorResource(R.color.clear);
		mVpTab.setDividerColorResource(R.color.clear);
		mVpTab.setIndicatorColorResource(R.color.under_line_color);
		mVpTab.setTextColorResource(R.color.txt_7);
		mVpTab.setSelectTextColorResource(R.color.under_line_color);
		mVpTab.setIndicatorHeight(5);
	}
	
	/**
	 * Null until the area response has been parsed, so rightBtnAction does nothing before that.
	 */
	private AreaResult result;
	
	@Override
	protected void rightBtnAction() {
		try{
			if(result != null){
				// A linear scan where the first matching area wins. If none matches, the current
				// page is unchanged. A null list or a null area name throws, and the exception is
				// caught here.
				for(int i=0;i<result.getRet_msg().size();i++){
					if(result.getRet_msg().get(i).getArea().equals("全部")){
						mVp.setCurrentItem(i);
						return;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private MyPagerAdapter adapter;

	@Override
	protected void initDatas() {
		getAreaInfo();
	}

	private void getAreaInfo() {
		RequestParams params = new RequestParams();
		GwifiCenterClient.postEncrypt(mContext,
				"http://app.service.example:8094/app/planDisplayService/findAreaList", params,
				new LoadCacheResponseLoginouthandler(mContext,
						new LoadDatahandler() {
							public void onStart() {
								super.onStart();
							}

							public void onSuccess(String content) {
								super.onSuccess(content);

								try {
									LogUtil.i(this,
											"套餐列表地区信息返回结果" + content);

									// Assigned before ret_code is checked, so a response with a
									// nonzero code is still kept here and scanned by
									// rightBtnAction.
									result = JSONUtils
											.fromJson(
													content,
													AreaResult.class);

									// If fromJson returns null, this call throws, and the catch
									// below shows server_error.
									if (result.getRet_code() == 0) {
										adapter = new MyPagerAdapter(
												getFragmentManager(), result.getRet_msg());
										mVp.setAdapter(adapter);
										mVpTab.setViewPager(mVp);
									}
								} catch (Exception e) {
									e.printStackTrace();
									AppUtils.showShortToast(mContext, R.string.server_error);
								}

							}

							public void onFailure(String error, String message) {
								super.onFailure(error, message);

							}

							public void onFinish() {
								super.onFinish();

							}
						}));
	}

	/**
	 * Static, so it holds no reference to the activity. FragmentStatePagerAdapter can discard
	 * pages and call getItem again, so each call builds a new fragment.
	 */
	private static class MyPagerAdapter extends FragmentStatePagerAdapter {

		private List<AreaResult.RetMsg> mAreas = null;

		public MyPagerAdapter(FragmentManager fm,
				List<AreaResult.RetMsg> areas) {
			super(fm);
			if (null != areas) {
				// mAreas stays null for a null list. getCount then returns 0, so getItem and
				// getPageTitle are never reached.
				mAreas = areas;
			}
		}

		@Override
		public Fragment getItem(int position) {
			PackageListFragment frag = new PackageListFragment();
			Bundle bundle = new Bundle();
			// The area's display name, not a numeric id, is what goes in as continentId.
			bundle.putString("continentId", mAreas.get(position).getArea());
			frag.setArguments(bundle);
			return frag;
		}

		@Override
		public int getCount() {
			return null != mAreas ? mAreas.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null != mAreas ? mAreas.get(position).getArea() : null;
		}
	}
}
