/*
 * Shows a web map page from the "url" extra and lets the user open a location in an installed
 * external map app. The top-right button builds the location from the "lat", "lng" and "name"
 * extras. Links starting with "http:/#gotomap" carry the location as JSON and are caught by
 * MyWebViewClient. Both paths call showOtherMap, which keeps only the map apps whose package is
 * installed, shows them in a choice dialog and passes the pick to MapUtil.showMyLocation. mHandler
 * turns the client's message codes into toasts.
 */
package com.zaltavel.mf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.ShopAddress;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class GMapWebActivity extends AbstractActivity {
	private ProgressBar mProgressBar = null;
	private Button mBtnRefresh = null;
	private WebView mWvContent = null;
	//需要加载的URL
	private String url = null;
	//上下文
	private Context mContext = null;
	// 地图名称
	private String[] mMapNames;
	// 地图包名
	private String[] mMapPackageNames;
	// 安装了的地图名称
	private String[] mInstalledMapNames;
	// 安装了的地图包名
	private String[] mInstalledMapPackageNames;
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity. Codes
	 * 2, 3 and 4 map to toasts; FAIL_SHOW (5) has no case and nothing happens for it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MyWebViewClient.DOWNLOAD_FILE_SUCCESS: {
				AppUtils.showShortToast(
						GMapWebActivity.this,"下载成功");
			}
				break;
			case MyWebViewClient.DOWNLOAD_FILE_ERROR: {
				AppUtils.showShortToast(
						GMapWebActivity.this,"下载失败");
			}
				break;
			case MyWebViewClient.FILE_EXITS:
			{
				AppUtils.showShortToast(
						GMapWebActivity.this,"文件已存在");
			}
				break;
			}
		}
	};
	
	private ShopAddress mShopAddress = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_gmap_web);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		mWvContent = (WebView) findViewById(R.id.wv_activities);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_content);
		
		((TextView) findViewById(R.id.tv_top_nav_title)).setText(R.string.map);
		
		Button btnNavLeft = (Button) findViewById(R.id.btn_top_nav_left);
		btnNavLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GMapWebActivity.this.finish();
			}
		});
		
		Button btnNavRight = (Button) findViewById(R.id.btn_top_nav_right);
		btnNavRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The location comes from the intent extras rather than from the page.
				ShopAddress add = new ShopAddress();
				add.setLatitude(getIntent().getStringExtra("lat"));
				add.setLongitude(getIntent().getStringExtra("lng"));
				add.setName(getIntent().getStringExtra("name"));
				showOtherMap(add);
			}
		});
		
		btnNavRight.setText(R.string.other_map);
		btnNavRight.setVisibility(View.VISIBLE);
	}
	@Override
	protected void initView() {
		// The name and package arrays are parallel: entry i in one belongs with entry i in the
		// other, and showOtherMap relies on that pairing.
		mMapNames = mContext.getResources().getStringArray(R.array.map_names);
		mMapPackageNames = mContext.getResources().getStringArray(R.array.map_package_names);
		url = getIntent().getStringExtra("url");
		//隐藏内容
		mWvContent.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		//网络加载设置
		mWvContent.getSettings().setJavaScriptEnabled(true);
		mWvContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		//设置查看客户端
		mWvContent.setWebViewClient(new MyWebViewClient(
				this, mProgressBar, mHandler));
		//设置网页加载进度条
		mWvContent.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activity.setProgress takes 0 to 10000, so the page's 0 to 100 is multiplied by
				// 100; for example, 50 becomes 5000.
				setProgress(progress * 100);
				mProgressBar.setProgress(progress);
			}
		});//--end
		//加载网页
		mWvContent.loadUrl(url);
	}
	@Override
	protected void initDatas() {
		
	}
	@Override
	protected void rightBtnAction() {
		// Opens the score rules page only when the intent carries is_my_score set to true.
		if (getIntent() != null
				&& getIntent().getBooleanExtra("is_my_score",false)) {
			// 点击了查看我的积分按钮
			Bundle bundle = new Bundle();
			bundle.putString("title",
					mContext.getString(R.string.score_rule));
			bundle.putString("url",
					"http://app.service.example/api/points");
			openActivity(WebViewActivity.class, bundle);
		}
	}
	
	@Override
	protected void leftBtnAction() {
		// Back first walks the page history; only when there is none is the cache cleared and the
		// screen closed.
		if (mWvContent.canGoBack()) {
			mWvContent.goBack();
		} else {
			mWvContent.clearCache(true);
			finish();
		}
	}
	
	private class MyWebViewClient extends WebViewClient {
		private final String TAG = "WebViewClient";
		//下载成功
		public static final int DOWNLOAD_FILE_SUCCESS = 2;
		//下载失败
		public static final int DOWNLOAD_FILE_ERROR = 3;
		//下载重复
		public static final int FILE_EXITS = 4;
		public static final int FAIL_SHOW = 5;
		//上下文
		private Context mContext = null;
		//进度条
		private ProgressBar mProgressBar = null;
		//Handle
		private Handler mHandler = null;

		/**
		 * Holds its own references to the context, progress bar and handler passed in by initView.
		 */
		public MyWebViewClient(Context mContext, ProgressBar mProgressBar,
				Handler mHandler) {
			this.mContext = mContext;
			this.mProgressBar = mProgressBar;
			this.mHandler = mHandler;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("url:", url);
			boolean handled = false;
			// Removing the marker leaves the JSON payload, so "http:/#gotomap{...}" becomes
			// "{...}". Returning true stops the WebView from loading the marker URL, even when
			// parsing fails; any other URL returns false and loads normally.
			if (url.startsWith("http:/#gotomap")) {
				String strJson = url.replace("http:/#gotomap", "");
				try {
					// The parsed address is kept in the activity's mShopAddress field.
					mShopAddress = JSONUtils.fromJson(strJson, ShopAddress.class);
					showOtherMap(mShopAddress);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handled = true;
			}
			return handled;
		}

		// 加载完成
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mProgressBar.setProgress(0);
		}

		// 开始加载
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgressBar.setVisibility(View.VISIBLE);
			// Each new page load hides the content again until it finishes.
			view.setVisibility(View.GONE);
		}

		// 出错
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mProgressBar.setVisibility(View.GONE);
			AppUtils.showShortToast(mContext,
					"网络连接异常，请重试。");
			// Tells the activity's handler about the failure with the FAIL_SHOW code.
			Message message = new Message();
			message.what = FAIL_SHOW;
			mHandler.sendMessage(message);
		}

	}
	
	/**
	 * 显示其他的地图
	 * @param shopAddress 返利商家地址
	 */
	private void showOtherMap(ShopAddress shopAddress) {
		//构建可选地图名称
		List<Integer> installedMap = new ArrayList<Integer>();
		//判断是否安装了地图
		for (int i = 0; i < mMapNames.length; i++) {
			// Keeps the index of each app whose package is installed; the installed arrays are
			// rebuilt on every pass, so after the loop they list every match. Example: names [A,
			// B, C] with B and C installed give installedMap [1, 2] and installed names [B, C].
			if (AppUtils.checkApkExist(mContext,mMapPackageNames[i])) {
				installedMap.add(i);
			}
			mInstalledMapNames = new String[installedMap.size()];
			mInstalledMapPackageNames = new String[installedMap.size()];
			for (int j = 0; j < installedMap.size(); j++) {
				mInstalledMapNames[j] = mMapNames[installedMap.get(j)];
				mInstalledMapPackageNames[j] = mMapPackageNames[installedMap.get(j)];
			}
		}//--end
		//判断可获取的地图是否大于0
		if (mInstalledMapPackageNames.length == 0) {
			//无地图
			AppUtils.showShortToast(mContext, R.string.no_other_map);
		} else {
			//显示地图
			AlertDialog dialog = new AlertDialog.Builder(
					mContext)
					.setTitle(R.string.please_choose_map)
					.setSingleChoiceItems(mInstalledMapNames, 0,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int index) {
									// Maps the picked row back to its index in the full arrays by
									// matching package names. Example: row 0 is "B", which matches
									// j = 1, so i = 1. If nothing matches, i stays -1.
									int i = -1;
									//获取包名
									for (int j = 0; j < mMapPackageNames.length; j++) {
										if (mInstalledMapPackageNames[index]
												.equals(mMapPackageNames[j])) {
											i = j;
										}
									}
									//打开使用的地图
									MapUtil.showMyLocation(mContext,
											i, Double
													.valueOf(shopAddress
															.getLongitude()),
											Double.valueOf(shopAddress
													.getLatitude()),
											shopAddress.getName(), "",
											"", 0,
											mInstalledMapPackageNames[index]);
									//销毁显示地图的对话框
									dialogInterface.dismiss();
								}
							}).create();
			//显示地图的对话框
			dialog.show();
		}
	}
}
