/*
 * Shows a web page in a WebView with JavaScript on; the address comes from the "url" extra and the
 * title from the "title" extra. MyWebViewClient gets the progress bar and mHandler, and the
 * handler turns its download outcome codes into toasts. The chrome client mirrors load progress
 * into both the window and the progress bar. When "is_my_score" is true the right button opens a
 * second instance of this activity on the exchange-history page. The back button walks the page
 * history before the screen closes.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.utils.MyWebViewClient;

public class WebViewActivity extends AbstractActivity {
    private ProgressBar mProgressBar = null;
    private Button mBtnRefresh = null;
    private WebView mWvContent = null;
    private String url = null;
    private Context mContext = null;
    
    // Download result messages posted by MyWebViewClient
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MyWebViewClient.DOWNLOAD_FILE_SUCCESS:
                    AppUtils.showShortToast(WebViewActivity.this, "下载成功");
                    break;
                case MyWebViewClient.DOWNLOAD_FILE_ERROR:
                    AppUtils.showShortToast(WebViewActivity.this, "下载失败");
                    break;
                case MyWebViewClient.FILE_EXITS:
                    AppUtils.showShortToast(WebViewActivity.this, "文件已存在");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_activities_detail);
        // findViewById has to come before initView, which dereferences both mWvContent and
        // mProgressBar.
        findViewById();
        initView();
        String title = getIntent().getStringExtra("title");
        // The right-button drawable jifen_his is passed only when this flag is true, and
        // rightBtnAction checks the same flag before acting.
        if (getIntent() != null && getIntent().getBooleanExtra("is_my_score", false)) {
            setTitleAndRightBtn(title, R.drawable.selector_icon_return, R.drawable.jifen_his, 0);
        } else {
            setTitleAndRightBtn(title, R.drawable.selector_icon_return, 0, 0);
        }
    }

    @Override
    protected void findViewById() {
        mWvContent = (WebView)findViewById(R.id.wv_activities);
        mProgressBar = (ProgressBar)findViewById(R.id.pb_content);
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        // The page starts hidden, with the progress bar visible, before loadUrl begins.
        mWvContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mWvContent.getSettings().setJavaScriptEnabled(true);
        mWvContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWvContent.setWebViewClient(new MyWebViewClient(this,mProgressBar,mHandler));
        mWvContent.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, while the window progress scale runs to 10000;
                // for example, 40 becomes 4000 there, and the bar itself gets the raw 40.
                WebViewActivity.this.setProgress(newProgress * 100);
                WebViewActivity.this.mProgressBar.setProgress(newProgress);
            }
        });
        mWvContent.loadUrl(url);
    }

    @Override
    protected void initDatas() {
        
    }

    @Override
    protected void rightBtnAction() {
        if (getIntent() != null && getIntent().getBooleanExtra("is_my_score", false)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", mContext.getString(R.string.score_exchange_history));
            // The current uid from LoginUtil is appended as a query parameter. The new instance
            // gets no is_my_score extra, so it shows no history icon and its right button does
            // nothing.
            bundle.putString("url", "http://api.example/api/v1.1/page/exchangelog?uid="+LoginUtil.getUserInfo(mContext, "uid"));
            openActivity(WebViewActivity.class,bundle);
        }
    }
    
    @Override
    protected void leftBtnAction() {
        // Back goes to the previous page while one exists; only on the first page does it clear
        // the cache, including disk files, and finish.
        if(mWvContent.canGoBack()){
            mWvContent.goBack();
        }else{
            mWvContent.clearCache(true);
            finish();
        }
    }
}
