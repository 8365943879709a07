package com.zaltavel.mf.utils.alipay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zaltavel.mf.utils.LocalDataUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class RealImageLoadingListener extends SimpleImageLoadingListener {
	private Context context;

	public RealImageLoadingListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null && view != null) {
			try {
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				// The target width comes from the stored "WIDTH" value, default 0. The height
				// keeps the bitmap's aspect ratio: a 400x300 bitmap with targetWidth=800 gets height 600. If
				// the view is not an ImageView, or the division fails, the exception is only
				// logged.
				int targetWidth = LocalDataUtil.getIntValue(context, "WIDTH", 0);
				((ImageView) view).getLayoutParams().width = targetWidth;
				((ImageView) view).getLayoutParams().height = (height * targetWidth)
						/ width;
				((ImageView) view).setLayoutParams(((ImageView) view)
						.getLayoutParams());
				((ImageView) view).setImageBitmap(loadedImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
