/*
 * Switches between two order lists, tab 1 and tab 2, each a MyOrderListFragment told its tab
 * through a "tabIndex" argument. onCreate injects the annotated views, builds both fragments and
 * adds the first one. A tab tap sets tabIndex and calls updateTab to slide the indicator and
 * recolor the labels; addFragmentToStack then shows the chosen fragment and hides the other. Each
 * fragment is added to the activity_my_order container only on its first selection and is shown or
 * hidden after that.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.fragment.MyOrderListFragment;
import com.zaltavel.mf.utils.AbstractFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 *我的订单
 */
public class MyOrderActivity extends AbstractFragmentActivity {
	
	@ViewInject(R.id.myorder_payno)
	private TextView payNoView;
	@ViewInject(R.id.myorder_payyes)
	private TextView payYesView;
	private Context mContext = null;
	private MyOrderListFragment payNoFragment,payYesFragment;
	/**
	 * Selected tab, 1 or 2, matching the fragments' tabIndex arguments; starts on 1.
	 */
	private int tabIndex = 1;
	
	@ViewInject(R.id.myorder_tab_bg)
	private View tabView;
	
    private int mScreenWidth;
    private int item_width;

	/**
	 * Slot (0 or 1) the indicator currently sits in, used as the start of the next slide.
	 */
	private int endPosition;
	
	@ViewInject(R.id.myorder_circle)
	private View circleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		// Must follow setContentView so the @ViewInject fields find their views.
		ViewUtils.inject(this);
		setTopTitle(R.string.my_order);
		mContext = this;
		initView();
		addFragmentToStack();
		
	}
	
	@Override
	protected void findViewById() {
		
	}
	
	@Override
	protected void initView() {
		payNoFragment = new MyOrderListFragment();
		Bundle b1 = new Bundle();
		b1.putInt("tabIndex", 1);
		payNoFragment.setArguments(b1);
		payYesFragment = new MyOrderListFragment();
		Bundle b2 = new Bundle();
		b2.putInt("tabIndex", 2);
		payYesFragment.setArguments(b2);
		
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm); //得到当前屏幕的像素尺寸  
		mScreenWidth = dm.widthPixels; 
		// Half the screen width rounded to the nearest pixel, the width of one tab; e.g. 1080px
		// gives 540.
		item_width = (int) (mScreenWidth/2.0+0.5);
	}
	
	private void addFragmentToStack() {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			switch(tabIndex) {
			case 1:
				// Tab 1 is first added in onCreate, while tab 2 isn't added yet, so the add branch
				// has nothing to hide.
				if(payNoFragment.isAdded()) {
					ft.show(payNoFragment);
					hind(payYesFragment,ft);
				}else {
					ft.add(R.id.activity_my_order,payNoFragment);
				}
				break;
			case 2:
				if(payYesFragment.isAdded()) {
					ft.show(payYesFragment);
					hind(payNoFragment,ft);
				}else {
					ft.add(R.id.activity_my_order,payYesFragment);
					hind(payNoFragment,ft);
				}
				break;
			}
			ft.commit();
		}catch(Exception e) {e.printStackTrace();}
	}
	
	public void hind(Fragment fragment,FragmentTransaction ft) {
		// Hides a fragment only if it exists and has already been added.
		if(fragment!=null&&fragment.isAdded()) ft.hide(fragment);
	}
	
	public void showCircle(boolean isShow) {
		if(isShow) {
			circleView.setVisibility(View.VISIBLE);
		} else {
			circleView.setVisibility(View.GONE);
		}
	}
	
	@OnClick({R.id.myorder_payno,R.id.myorder_payyes})
	public void click(View v) {
		switch(v.getId()) {
		case R.id.myorder_payno:
			// Tapping the tab already selected returns before any transaction is built.
			if(tabIndex!=1){
				tabIndex = 1;
				updateTab(0);
			}else{
				return;
			}
			break;
		case R.id.myorder_payyes:
			if(tabIndex!=2){
				tabIndex = 2;
				updateTab(1);
			}else{
				return;
			}
			break;
		}
		addFragmentToStack();
	}
	
	public void updateTab(int position) {
        // Slides the bar from the current slot to the new one in pixels; e.g. going from tab 1 to
        // tab 2 with item_width 540 moves it from 0 to 540, and setFillAfter keeps it there.
        Animation animation = new TranslateAnimation(endPosition * item_width, item_width
                * position, 0, 0);
        endPosition = position;
        if(animation!=null){
        	animation.setFillAfter(true);
            animation.setDuration(200);
            tabView.startAnimation(animation);
        }
        switch (position) {
        case 0:
        	// The selected label gets txt_3 and the other gets txt_7.
        	payNoView.setTextColor(getResources().getColor(R.color.txt_3));
        	payYesView.setTextColor(getResources().getColor(R.color.txt_7));
            break;
        case 1:
        	payNoView.setTextColor(getResources().getColor(R.color.txt_7));
        	payYesView.setTextColor(getResources().getColor(R.color.txt_3));
            break;
        }
    }
	
	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void rightBtnAction() {
		
	}

}
