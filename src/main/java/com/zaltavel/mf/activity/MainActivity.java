/*
 * The tabbed main screen. It saves the screen size, shows four fragments in a ViewPager, and keeps
 * the pager and a RadioGroup in step. It binds GwifiService and registers a binder observer whose
 * connect and disconnect calls are passed to every page the adapter has created. The observer is
 * added in onResume and removed in onPause, and the service is unbound in onDestroy. Push
 * registration and a version check also start from onCreate.
 */
package com.zaltavel.mf.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zaltavel.mf.INetworkStateObservable;
import com.zaltavel.mf.INetworkStateObserver;
import com.zaltavel.mf.R;
import com.zaltavel.mf.fragment.BaseFragment;
import com.zaltavel.mf.fragment.CouponFragment;
import com.zaltavel.mf.fragment.MainFragment;
import com.zaltavel.mf.fragment.PersonalCenterFragment;
import com.zaltavel.mf.fragment.StrategyFragment;
import com.zaltavel.mf.service.GwifiService;
import com.zaltavel.mf.service.MyObserver;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.CheckVersionUpdateUtil;
import com.zaltavel.mf.utils.LocalDataUtil;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.XinGeUtil;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends AbstractActivity {

	private ViewPager mVpMain = null;
	private RadioGroup mRgMenu = null;
	private Context mContext = null;
	private ServiceConnection mConn = null;
	/**
	 * Holds the binder received in onServiceConnected and is cleared on disconnect. While it is
	 * null, addNetworkObserver and deleteNetworkObserver do nothing.
	 */
	private IBinder mRemoteService = null;
	/**
	 * The one observer instance that is added and removed under the key
	 * MainActivity.class.getName().
	 */
	private INetworkStateObserver mObserver = null;
	private MyObserver mMyObserver = new MyObserver();
	/**
	 * Shared by both the RadioGroup listener and the page listener, and always holds the last
	 * selected tab index, 0 to 3.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Supplied from outside through setUMSocialService. Until it is set, onActivityResult does not
	 * forward single sign-on results.
	 */
	private UMSocialService mController;
	
	public void setUMSocialService(UMSocialService mController){
		this.mController = mController;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mController != null) {
			// The lookup uses the requestCode, and a null result means the activity result is not
			// a sign-on reply.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//得到屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//存放到本地
		LocalDataUtil.setIntValue(this, "WIDTH", dm.widthPixels);
		// The pixel size is stored before the layout is set, under the keys "WIDTH" and "HEIGHT".
		LocalDataUtil.setIntValue(this, "HEIGHT", dm.heightPixels);

		setContentView(R.layout.activity_main);
		mContext = this;
		findViewById();
		initView();
		// Binding completes asynchronously. On first launch onResume can run before
		// onServiceConnected, in which case addNetworkObserver skips and onServiceConnected does
		// the first registration itself.
		bindRemoteService();
		LogUtil.i(this, android.os.Process.myPid() + "主activity ProcessId");
		XinGeUtil.initXinGe(mContext);//信鸽推送注册
		CheckVersionUpdateUtil cvuu = new CheckVersionUpdateUtil(this,false);
		// The false flags are passed as they stand; their effect lies inside
		// CheckVersionUpdateUtil.
		cvuu.getVersionCode(false);
	}

	/**
	 * 绑定远程服务
	 */
	private void bindRemoteService() {
		Intent i = new Intent(this, GwifiService.class);
		mConn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				LogUtil.i(this, "服务断开连接");
				// The guard covers a disconnect that arrives before any connection, when there is
				// nothing to remove.
				if (mRemoteService != null && mObserver != null) {
					try {
						INetworkStateObservable.Stub.asInterface(mRemoteService).deleteObserver(MainActivity.class.getName(),mObserver);
						mRemoteService = null;
						mObserver = null;

					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				LogUtil.i(this, "服务连接");
				mObserver = new INetworkStateObserver.Stub() {

					@Override
					public void onConnected(String data) throws RemoteException {
						MainViewPageAdapter adapter = (MainViewPageAdapter) mVpMain.getAdapter();
						// Only fragments already recorded in the adapter's mPages get the call.
						// Because the offscreen limit keeps all four pages, they are normally all
						// present once the pager has laid out.
						for (BaseFragment f : adapter.mPages) {
							f.onNetConnected();
						}
					}

					@Override
					public void onDisConnected(String data) throws RemoteException {
						MainViewPageAdapter adapter = (MainViewPageAdapter) mVpMain.getAdapter();
						for (BaseFragment f : adapter.mPages) {
							f.onNetDisconnetted();
						}
					}
				};

				try {
					mRemoteService = service;
					// The binder is stored before addObserver is called, so onResume and onPause
					// can reach the service later.
					INetworkStateObservable.Stub.asInterface(mRemoteService).addObserver(MainActivity.class.getName(),mObserver);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};

		// BIND_AUTO_CREATE starts GwifiService if it is not already running.
		bindService(i, mConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 解绑远程服务
	 */
	private void unBindRemoteService() {
		unbindService(mConn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adding in onResume and removing in onPause limits network callbacks to the time the
		// screen is in the foreground.
		addNetworkObserver();
	}

	/**
	 * add监听
	 */
	private void addNetworkObserver() {
		if (mRemoteService != null && mObserver != null) {
			try {
				LogUtil.i(this, "添加的oberver " + mObserver);
				INetworkStateObservable.Stub.asInterface(mRemoteService).addObserver(MainActivity.class.getName(), mObserver);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消监听
	 */
	private void deleteNetworkObserver() {
		if (mRemoteService != null && mObserver != null) {
			try {
				INetworkStateObservable.Stub.asInterface(mRemoteService).deleteObserver(MainActivity.class.getName(), mObserver);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		deleteNetworkObserver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the binding made in onCreate, using the same mConn.
		unBindRemoteService();
	}

	@Override
	protected void findViewById() {
		mVpMain = (ViewPager) findViewById(R.id.vp_main);
		mRgMenu = (RadioGroup) findViewById(R.id.rg_menu);
	}

	@Override
	protected void initView() {
		List<Fragment> mPages = new ArrayList<Fragment>();
		Bundle args = new Bundle();
		args.putString("id", "");
		MainFragment fragment = new MainFragment();
		fragment.setArguments(args);
		mPages.add(fragment);
		
		StrategyFragment strategyFragment = new StrategyFragment();
		mPages.add(strategyFragment);

		CouponFragment couponFragment = new CouponFragment();
		mPages.add(couponFragment);
		PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
		mPages.add(personalCenterFragment);

		// With 4 pages the limit is 3, so every page stays attached and none is destroyed while
		// switching tabs.
		mVpMain.setOffscreenPageLimit(mPages.size() - 1);
		mVpMain.setAdapter(new MainViewPageAdapter(getFragmentManager()));
		// The button is checked before the listener is attached, so this first selection does not
		// call setCurrentItem.
		mRgMenu.check(R.id.rb_main);
		mRgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button id maps to a pager index. An unknown id keeps the previous
				// mCurrentPosition, so the pager stays where it is.
				switch (checkedId) {
				case R.id.rb_main:
					mCurrentPosition = 0;
					break;
				case R.id.rb_stragey:
					mCurrentPosition = 1;
					break;

				case R.id.rb_coupon:
					mCurrentPosition = 2;
					break;

				case R.id.rb_personal_center:
					mCurrentPosition = 3;
					break;

				default:
					break;
				}

				// Moving the pager fires onPageSelected, which checks the button that is already
				// checked. RadioGroup ignores that, so the two listeners do not call each other in
				// a loop.
				mVpMain.setCurrentItem(mCurrentPosition);
			}
		});

		mVpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// This handles swipes: the page index becomes the current position and the
				// matching button is checked.
				mCurrentPosition = position;
				switch (mCurrentPosition) {
				case 0:
					mRgMenu.check(R.id.rb_main);
					break;
				case 1:
					mRgMenu.check(R.id.rb_stragey);
					break;
				case 2:
					mRgMenu.check(R.id.rb_coupon);
					break;
				case 3:
					mRgMenu.check(R.id.rb_personal_center);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void rightBtnAction() {

	}
	
	/**
	 * Builds the four tab fragments on demand and records each one in mPages, which is the list
	 * the network observer walks.
	 */
	private class MainViewPageAdapter extends FragmentPagerAdapter {
		private List<BaseFragment> mPages = new ArrayList<BaseFragment>();

		public MainViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Each call builds a new fragment for positions 0 to 3. For position 0, "" + position
			// gives the MainFragment an "id" argument of "0".
			switch (position) {
			case 0:
				Bundle args = new Bundle();
				args.putString("id", "" + position);
				MainFragment fragment = new MainFragment();
				fragment.setArguments(args);
				mPages.add(fragment);
				return fragment;

			case 1:
				StrategyFragment strategyFragment = new StrategyFragment();
				mPages.add(strategyFragment);
				return strategyFragment;

			case 2:
				CouponFragment couponFragment = new CouponFragment();
				mPages.add(couponFragment);
				return couponFragment;

			case 3:
				PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
				mPages.add(personalCenterFragment);
				return personalCenterFragment;

			default:
				return null;
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 界面重建后页面由 FragmentManager 恢复，不经 getItem，这里也记下
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			// When super.instantiateItem has just called getItem, the fragment is already in
			// mPages. The contains check keeps it from being added twice, so each page receives
			// each network callback once.
			if (!mPages.contains(fragment)) {
				mPages.add(fragment);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The count of 4 matches cases 0 to 3 in getItem, so the null default is never asked
			// for.
			return 4;
		}
	}
}
