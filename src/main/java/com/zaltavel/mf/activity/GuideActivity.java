/*
 * Runs a four-page onboarding pager with a row of radio dots kept in step in both directions.
 * Selecting a page checks its dot, and checking a dot moves the pager. Reaching the last page
 * calls goToMain, which waits 500 ms, opens MainActivity and closes this screen. mIsStarted keeps
 * that launch from being scheduled more than once.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.GwifiViewPagerAdapter;
import com.zaltavel.mf.utils.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends AbstractActivity {
	//导航图标
	private RadioGroup mRgIcons;
	//上下文
	private Context mContext = null;
	//引导ViewPager
	private ViewPager mViewPager = null;
	//视图组
	private List<View> mIvs = new ArrayList<View>();
	//是否已经开始跳转动画
	private boolean mIsStarted = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		mRgIcons = (RadioGroup) findViewById(R.id.rg_icon);
		
		mViewPager = (ViewPager) findViewById(R.id.vp);

		// The inflated views take layout params from the pager but are not attached; the adapter
		// adds them.
		ImageView iv01 = (ImageView) LayoutInflater.from(this).inflate(R.layout.iv_guide_01, mViewPager, false);
		ImageView iv02 = (ImageView) LayoutInflater.from(this).inflate(R.layout.iv_guide_02, mViewPager, false);
		ImageView iv03 = (ImageView) LayoutInflater.from(this).inflate(R.layout.iv_guide_03, mViewPager, false);
		ImageView iv04 = (ImageView) LayoutInflater.from(this).inflate(R.layout.iv_guide_04, mViewPager, false);
		iv04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		mIvs.add(iv01);
		mIvs.add(iv02);
		mIvs.add(iv03);
		mIvs.add(iv04);

		
		mViewPager.setAdapter(new GwifiViewPagerAdapter(mIvs));
		
		// Keeps the dot row in step when the user swipes.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				switch (position) {
				case 0:
					mRgIcons.check(R.id.rb_dian_01);
					break;
				case 1:
					mRgIcons.check(R.id.rb_dian_02);
					break;
				case 2:
					mRgIcons.check(R.id.rb_dian_03);
					break;
				// The last page both checks the fourth dot and starts the move to the main screen,
				// whether it was reached by swiping or by tapping that dot.
				case 3:
					mRgIcons.check(R.id.rb_dian_04);
					goToMain();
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
		
		// The first dot is checked before the listener below is attached, so this setup does not
		// move the pager.
		mRgIcons.check(R.id.rb_dian_01);
		// Tapping a dot shows the matching page. That selection then checks the same dot again
		// through the page listener above.
		mRgIcons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_dian_01:
					mViewPager.setCurrentItem(0);
					break;
				case R.id.rb_dian_02:
					mViewPager.setCurrentItem(1);
					break;
				case R.id.rb_dian_03:
					mViewPager.setCurrentItem(2);
					break;
				case R.id.rb_dian_04:
					mViewPager.setCurrentItem(3);
					break;

				default:
					break;
				}
			}
		});
		
	}
	
	/**
	 * 导航到主界面
	 */
	private void goToMain(){
		//is started?
		if (!mIsStarted) {
			Handler handler = new Handler();
			mIsStarted = true;
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					openActivity(MainActivity.class);
					// Closing the guide after opening the main screen means Back does not return
					// to the guide.
					finish();
					
				}
			}, 500);
		}
		
	}
	@Override
	protected void findViewById() {
		
	}
	@Override
	protected void initView() {
		
	}
	@Override
	protected void initDatas() {
		
	}
	@Override
	protected void rightBtnAction() {
		
	}
}
