/*
 * Settings screen with a list from SettingAdapter and an exit button shown only while the user is
 * logged in. A tap on a list row is handled by position: 0 opens change-password (or login when
 * logged out), 1 clears the image cache, and 2 opens About. The positions in the switch assume the
 * adapter's row order, so reordering the adapter means updating this switch.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.SettingAdapter;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.LoginUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends AbstractActivity {

	private Context mContext;
	private Button mBtnExit = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		mContext = this;
		findViewById();
		setTitleAndRightBtn(R.string.settings,R.drawable.selector_icon_return,0,0);
	}

	@Override
	protected void rightBtnAction() {
		
	}
	
	@Override
	protected void findViewById() {
		ListView lv = (ListView) findViewById(R.id.lv);
		
		mBtnExit = (Button) findViewById(R.id.btn_exit);
		
		// Visibility is decided once, at creation; it is not checked again when the screen comes
		// back to the front.
		if(LoginUtil.isLogin(mContext)){
			mBtnExit.setVisibility(View.VISIBLE);
		}else{
			mBtnExit.setVisibility(View.GONE);
		}
		
		mBtnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs out, then closes the screen; the hide call after finish still runs because
				// finish only schedules the close.
				LoginUtil.exitLogin(mContext);
				finish();
				mBtnExit.setVisibility(View.GONE);
			}
		});
		
		lv.setAdapter(new SettingAdapter(mContext));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				
				switch (position) {
				case 0:
					// When logged in, an intent is built and started below; when logged out, the
					// login screen is opened directly and intent stays null.
					if(LoginUtil.isLogin(mContext)){
						intent = new Intent(mContext,ChgPwdActivity.class);
					}else{
						openActivity(LoginActivity.class);
					}
					break;
				case 1:
					//清除缓存
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiscCache();
					AppUtils.showShortToast(mContext, R.string.clean_cache_success);
					
					break;
				case 2:
					intent = new Intent(mContext,AboutActivity.class);
					
					break;
				default:
					break;
				}
				
				// Only row 2, and row 0 when logged in, set an intent; the cache row and any other
				// position start nothing here.
				if(intent!=null){
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initDatas() {
		
	}
}
