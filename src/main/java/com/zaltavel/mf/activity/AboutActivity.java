/*
 * Shows the app's version and starts update checks. The version label joins a resource prefix with
 * AppUtils.getVersion, and tapping it opens UpdateVersionActivity. The check-update button builds
 * a new CheckVersionUpdateUtil bound to this activity on each tap and calls getVersionCode(true).
 * The back image closes the screen.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.CheckVersionUpdateUtil;

public class AboutActivity extends AbstractActivity {
    /**
     * 版本名称
     */
    private TextView mTvVersionName = null;
    /**
     * 检查更新
     */
    private Button mBtnCheckUpdate = null;

    private Context mContext = null;

    private ImageView mIvBack = null;

    /**
     * 消息处理机制
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getSharedPreferences("", 0);
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mContext = this;
        // This calls the base-class hook overridden below, not the View lookup; it wires all three
        // views once the layout is set.
        findViewById();
    }

    @Override
    protected void findViewById() {
        mIvBack = (ImageView) findViewById(R.id.iv_return);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvVersionName = (TextView) findViewById(R.id.tv_version_name);
        // The label reads as the localized prefix, one space, then the value from
        // AppUtils.getVersion.
        mTvVersionName.setText(getResources().getString(R.string.version_name) + " " + AppUtils.getVersion(this));
        mTvVersionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(UpdateVersionActivity.class);
            }
        });
        mBtnCheckUpdate = (Button)findViewById(R.id.btn_check_update);
        mBtnCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new helper is created on each tap, so repeated taps start separate checks that
                // share no state.
                CheckVersionUpdateUtil mCheckVersionUpdate = new CheckVersionUpdateUtil(AboutActivity.this, false);
                mCheckVersionUpdate.getVersionCode(true);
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
}
