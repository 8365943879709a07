/*
 * Message-detail screen whose onCreate only calls the base class and whose other lifecycle hooks
 * are empty, so it sets no layout or data of its own.
 */
package com.zaltavel.mf.activity;

import android.os.Bundle;

import com.zaltavel.mf.utils.AbstractActivity;

/**
 *我的消息详情
 */
public class MyMessageDetailActivity extends AbstractActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
