/*
 * Shows one image full-screen in a zoomable ScaleImageView. The image address comes from the "url"
 * string extra of the launching intent and is loaded through Universal Image Loader. A default
 * coupon picture is shown while loading, and the loaded bitmap replaces it on success. The left
 * title button closes the screen.
 */
package com.zaltavel.mf.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.view.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 图片缩放显示Activity
 */
public class ImageScaleActivity extends AbstractActivity {
	
	/**
	 * Looked up in findViewById before the load starts, so every loader callback below can use it.
	 */
	private ScaleImageView mIv = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_image_scale_activity);
		findViewById();
		this.setTitleAndRightBtn(0, R.drawable.selector_icon_return, 0, 0);
	}

	@Override
	protected void findViewById() {
		mIv = (ScaleImageView) findViewById(R.id.iv);
			
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), mIv, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The placeholder is set when loading starts, so a failed or cancelled load leaves
				// it on screen; both of those callbacks are empty.
				mIv.setImageDrawable(getResources().getDrawable(R.drawable.coupons_image_default));
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap is set before setupView runs, so setupView works on the loaded image
				// rather than the placeholder.
				mIv.setImageBitmap(loadedImage);
				mIv.setupView();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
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
	
	@Override
	protected void leftBtnAction() {
		// The only title action that does anything is the left button, which ends the screen.
		finish();
	}

}
