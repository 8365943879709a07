/*
 * Shows the share layout; every hook from AbstractActivity is left empty, so no views are wired
 * and no data is loaded.
 */
package com.zaltavel.mf.activity;

import android.os.Bundle;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;

public class ShareActivity extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
	}
	
	@Override
	protected void findViewById() {
		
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
