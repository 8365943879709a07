package com.zaltavel.mf.activity;

import android.os.Bundle;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;

/**
 * 支付页面（充值、活动报名、未付订单）
 */
public class PayActivity extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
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
