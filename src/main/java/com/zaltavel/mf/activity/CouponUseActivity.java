/*
 * Shows how to redeem a coupon, based on two intent extras set by the detail screen. The "type"
 * extra picks the view: for 1 or 2, the "extend" string is loaded as an image URL through
 * Universal Image Loader; for 3, it is shown as verification-code text.
 */
package com.zaltavel.mf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 优惠券使用页面
 */
public class CouponUseActivity extends AbstractActivity
{
	private ImageView mIv;
	private TextView mTv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_use);
		findViewById();
		initDatas();
	}

	@Override
	protected void findViewById() {
		mIv = (ImageView) findViewById(R.id.iv_coupon);
		mTv = (TextView) findViewById(R.id.tv_verify_code);
	}

	@Override
	protected void initView() {
	
	}

	@Override
	protected void initDatas() {
		// getExtras returns null when the intent has no extras, which would throw here; a type
		// outside 1–3 leaves both views as the layout defines them.
		Bundle bundle = getIntent().getExtras();
		int type = bundle.getInt("type");
		switch (type)
		{
		case 1:
			mTv.setVisibility(View.GONE);
			mIv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bundle.getString("extend"), mIv);
			break;
		case 2:
			mTv.setVisibility(View.GONE);
			mIv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bundle.getString("extend"), mIv);
			break;
		case 3:
			mTv.setVisibility(View.VISIBLE);
			mIv.setVisibility(View.GONE);
			mTv.setText(bundle.getString("extend"));
			break;
		}
	}

	@Override
	protected void rightBtnAction() {
		
	}

}
