/*
 * Shows the version-update screen. onCreate sets the layout and then calls findViewById, which
 * finds the download area and attaches a click listener to it.
 */
package com.zaltavel.mf.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;

public class UpdateVersionActivity extends AbstractActivity {
	private ViewGroup mVgDownload = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
        // Must follow setContentView, otherwise vg_download is not found and setOnClickListener is
        // called on null.
        findViewById();
    }

    @Override
    protected void findViewById() {
    	mVgDownload = (ViewGroup)findViewById(R.id.vg_download);
    	mVgDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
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
