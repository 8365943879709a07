/*
 * Shows the account balance above a two-page pager that holds a consumption list and a recharge
 * list, kept in step with a two-button radio group. The radio listener and the page listener both
 * write currentFragmentIndex, so tapping a button moves the pager and swiping checks the matching
 * button. The balance is fetched again on every resume. Coming back from the payment screen that
 * recharge() starts refreshes the recharge page.
 */
package com.zaltavel.mf.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.RechargeInfoResult;
import com.zaltavel.mf.fragment.ConsumeListFragment;
import com.zaltavel.mf.fragment.RechargeListFragment;
import com.zaltavel.mf.httpparams.DeviceServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值与消费
 */
public class RechargeActivity extends AbstractActivity {
	@ViewInject(R.id.rg_menu)
	private RadioGroup mRgMenu = null;

	@ViewInject(R.id.recharge_viewpager)
	private ViewPager mVp = null;

	// 余额
	@ViewInject(R.id.recharge_balance)
	private TextView balanceView = null;

	/**
	 * Index of the page on screen, 0 for consumption and 1 for recharge, written by both the radio
	 * listener and the page listener.
	 */
	private int currentFragmentIndex;

	private Context mContext = null;
	private MyPagerAdapter adapter = null;
	/**
	 * True until the first balance request starts, so the loading dialog appears only on the first
	 * fetch and later resumes refresh without it.
	 */
	private boolean isFirst  = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.activity_recharge);

		setTopTitle(getResources().getString(R.string.title_recharge));

		// 动态注入view
		ViewUtils.inject(this);
		
		// Injection has to run before these two calls, because they use the injected radio group
		// and pager.
		initView();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on each resume, including the first one after onCreate, so the balance also updates
		// after returning from payment.
		findRemain();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one recharge() uses. A result without data leaves the list alone,
		// and adapter is null only before initDatas has run.
		if (data != null && requestCode == 1 && adapter != null) {
			adapter.updateRechargeList();
		}
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		mRgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves the index unchanged, so the pager stays on the page it
				// already shows.
				switch (checkedId) {
				// 消费明细
				case R.id.rb_xiaofei:
					currentFragmentIndex = 0;
					break;
				// 充值记录
				case R.id .rb_chongzhi:
					currentFragmentIndex = 1;
					break;
				}

				mVp.setCurrentItem(currentFragmentIndex);
			}
		});
	}

	@Override
	protected void initDatas() {
		adapter = new MyPagerAdapter(getFragmentManager());
		mVp.setAdapter(adapter);
		mVp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void rightBtnAction() {
	}

	/**
	 * Both fragments are created once in the constructor and getItem hands back those same
	 * instances, which is what lets updateRechargeList reach the recharge page at index 1.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> mFragments = new ArrayList<Fragment>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			for (int i = 0; i < 2; i++) {
				switch (i) {
				case 0:
					mFragments.add(new ConsumeListFragment());
					break;
				case 1:
					mFragments.add(new RechargeListFragment());
					break;
				}
			}
		}

		public void updateRechargeList() {
			try {
				// If the cast or the refresh throws, the exception is printed and swallowed.
				RechargeListFragment f1 = (RechargeListFragment) mFragments.get(1);
				f1.refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Checking a button here fires the radio listener, which sets the pager to the page
			// that is already selected.
			currentFragmentIndex = position;

			switch (currentFragmentIndex) {
			case 0:
				mRgMenu.check(R.id.rb_xiaofei);
				break;
			case 1:
				mRgMenu.check(R.id.rb_chongzhi);
				break;
			}
		}
	}
	
	public void recharge(View view) {
		Intent intent = new Intent(this, PayActivity.class);
		startActivityForResult(intent, 1);
	}

	private void findRemain() {
		DeviceServer.findRemain(mContext, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();

				if (isFirst) {
					mLoadingDialog.show();
					isFirst = false;
				}
				
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);

				LogUtil.d(this, "findRemain result " + data);
				try {
					RechargeInfoResult result = JSONUtils.fromJson(data, RechargeInfoResult.class);
					// Only a ret_code of 0 with a non-null ret_msg updates the text; in any other
					// case the previous balance stays.
					if (result != null && result.ret_code == 0) {
						if (result.ret_msg != null) {
							DecimalFormat df = new DecimalFormat("0.00");
							// The server value is divided by 100 and formatted with two decimals,
							// so remaining 1234 shows as ￥12.34 and 5 as ￥0.05.
							balanceView.setText("￥" + df.format(result.ret_msg.remaining / 100.0));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				LogUtil.d(this, "findRemain error " + error);
				LogUtil.d(this, "findRemain message " + message);
				AppUtils.showShortToast(mContext, message);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This check is needed because the dialog is shown only on the first fetch.
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}
}
