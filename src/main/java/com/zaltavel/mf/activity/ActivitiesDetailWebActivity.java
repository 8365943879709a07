/*
 * Shows a web page whose address arrives as the "url" intent extra, in a WebView with JavaScript
 * enabled. onCreate sets the layout, looks up the views, then runs initView, which loads the page
 * and installs a MyWebViewClient (given this activity, the progress bar and mHandler) plus a
 * chrome client that reports load progress. mHandler turns messages carrying MyWebViewClient's
 * download result codes into short toasts. The left button steps back through the page history
 * before it clears the cache and closes.
 */
package com.zaltavel.mf.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.MyWebViewClient;

/**
 * 活动详情
 */
public class ActivitiesDetailWebActivity extends AbstractActivity {
    private ProgressBar mProgressBar = null;// 加载进度条
    private Button mBtnRefresh = null;// 刷新
    private WebView mWvContent = null;// 内容

    private String url = null;// 活动链接

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activities_detail);

        // Must run before initView, which dereferences mWvContent and mProgressBar and would throw
        // a NullPointerException if they were still null.
        findViewById();
        initView();
        setTitleAndRightBtn("", R.drawable.selector_icon_return, 0, 0);// 重置标题
    }

    /**
     * 通过id查找控件
     */
    @Override
    protected void findViewById() {
        mWvContent = (WebView) findViewById(R.id.wv_activities);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_content);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {

        url = getIntent().getStringExtra("url");

        // The page starts hidden behind the visible progress bar while it loads.
        mWvContent.setVisibility(View.GONE);// 隐藏控件
        mProgressBar.setVisibility(View.VISIBLE);// 显示进度条

        WebSettings setting = mWvContent.getSettings();
        setting.setJavaScriptEnabled(true);
        mWvContent.loadUrl(url);
        mWvContent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 设置滚动条的样式
        mWvContent.setWebViewClient(new MyWebViewClient(this, mProgressBar,
                mHandler));
        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 设置进度
                ActivitiesDetailWebActivity.this
                        .setProgress(newProgress * 100);
                mProgressBar.setProgress(newProgress);// 刷新进度
            }
        });

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initDatas() {
    }

    // 按钮事件
    @Override
    protected void rightBtnAction() {
    }

    // 按钮事件
    @Override
    protected void leftBtnAction() {
        // Back first walks the WebView history; only with no history left is the cache, disk files
        // included, cleared and the screen closed.
        if (mWvContent.canGoBack()) {
            mWvContent.goBack();
        } else {
            mWvContent.clearCache(true);
            finish();
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * show toasts; unknown what codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MyWebViewClient.DOWNLOAD_FILE_SUCCESS:
                    AppUtils.showShortToast(ActivitiesDetailWebActivity.this, "下载成功");
                    break;
                case MyWebViewClient.DOWNLOAD_FILE_ERROR:
                    AppUtils.showShortToast(ActivitiesDetailWebActivity.this, "下载失败");
                    break;
                case MyWebViewClient.FILE_EXITS:
                    AppUtils.showShortToast(ActivitiesDetailWebActivity.this, "文件已存在");
                    break;
            }
        }
    };
}
