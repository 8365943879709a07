/*
 * Runs the BaseAppLication start-up first and then configures the shared Universal Image Loader
 * singleton with default settings, so adapters such as MyCouponAdapter can load images without
 * setting the loader up themselves.
 */
package com.zaltavel.mf;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaltavel.mf.exception.BaseAppLication;
import com.zaltavel.mf.exception.BaseExceptionHandler;

/**
 * 应用入口：安装崩溃处理（BaseAppLication），初始化图片加载器
 */
public class GwifiApplication extends BaseAppLication {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 不提供自己的处理器，由父类安装 BaseFileHandler */
	@Override
	public BaseExceptionHandler getDefaultUncaughtExceptionHandler() {
		return null;
	}
}
