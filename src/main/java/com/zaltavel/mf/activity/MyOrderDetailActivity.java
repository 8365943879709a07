/*
 * Shows one order's details and offers payment for it. onCreate reads the order's type, id,
 * tabIndex, price and list record from the intent, shows the pay button for tabIndex 1 and
 * requests the detail from OrderServer. initDatas fills the views only after a response with
 * ret_code 0 arrives. pay picks the payment screen by order type and passes on the order number,
 * type and extend_id from the record.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.MyOrderDetailResul;
import com.zaltavel.mf.domain.MyOrderListResult;
import com.zaltavel.mf.httpparams.OrderServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *订单详情
 */
public class MyOrderDetailActivity extends AbstractActivity {
	
	private Context mContext = null;
	
	@ViewInject(R.id.myorderdetail_num)
	private TextView numView;
	@ViewInject(R.id.myorderdetail_content)
	private TextView contentView;
	@ViewInject(R.id.myorderdetail_price)
	private TextView priceView;
	@ViewInject(R.id.myorderdetail_uname)
	private TextView nameView;
	@ViewInject(R.id.myorderdetail_uphone)
	private TextView phoneView;
	@ViewInject(R.id.myorderdetail_address)
	private TextView addressView;
	@ViewInject(R.id.myorderdetail_pay)
	private Button btnPay;
	
	/**
	 * Intent values; type and id default to 0, and tabIndex to -1, when absent.
	 */
	private int type,id,tabIndex;
	private String price;
	/**
	 * The list row this detail was opened from; pay relies on it and shows an error toast when it
	 * is null.
	 */
	private MyOrderListResult.Result.Record record;
	private MyOrderDetailResul result;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		ViewUtils.inject(this);
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getIntExtra("id", 0);
		tabIndex  = getIntent().getIntExtra("tabIndex", -1);
		price  = getIntent().getStringExtra("price");
		record = (MyOrderListResult.Result.Record)getIntent().getSerializableExtra("record");
		// Only tabIndex 1 makes the pay button visible; for any other value its layout visibility
		// is kept.
		if(tabIndex==1){
			btnPay.setVisibility(View.VISIBLE);
		}
		setTopTitle(R.string.my_order_detail);
		mContext = this;
		// initDatas is not called from onCreate; getData calls it once a successful response
		// arrives.
		getData();
		initView();
	}
	
	@Override
	protected void findViewById() {
		
	}
	
	@Override
	protected void initView() {
		
	}
	
	@Override
	protected void initDatas() {
		if(result!=null&&result.ret_msg!=null){
			numView.setText(getResString(R.string.my_order_detail_num)+result.ret_msg.order_num);
			// Falls back to plan_name when content is null or empty; if both are empty the content
			// view keeps its layout text.
			if(result.ret_msg.content!=null&&!result.ret_msg.content.equals("")){
				contentView.setText(result.ret_msg.content);
			}else{
				if(result.ret_msg.plan_name!=null&&!result.ret_msg.plan_name.equals("")){
					contentView.setText(result.ret_msg.plan_name);
				}
			}
			// The price shown comes from the intent, not from the response.
			priceView.setText("￥"+price);
			// Name, phone and address views show only their label strings.
			nameView.setText(getResString(R.string.my_order_detail_name));
			phoneView.setText(getResString(R.string.my_order_detail_phone));
			addressView.setText(getResString(R.string.my_order_detail_address));
		}
	}
	
	@Override
	protected void rightBtnAction() {
		
	}
	
	/**
	 * 获取订单详情
	 */
	private void getData() {
		OrderServer.getOrderDetail(mContext, id, type, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Base-class loading dialog, shown for the request's duration and dismissed in
				// onFinish.
				mLoadingDialog.show();
			}
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				LogUtil.i(this, "订单详细:"+data);
				try {
					result = JSONUtils.fromJson(data, MyOrderDetailResul.class);
					// A non-zero ret_code leaves the views unfilled without a message; a parse
					// exception shows a server error toast.
					if(result!=null&&result.ret_code==0){
						initDatas();
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showShortToast(mContext, R.string.server_error);
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
			}
		});
	}
	
	public void pay(View v) {
		if(record==null){
			AppUtils.showShortToast(mContext, "获取支付信息出错");
			return ;
		}
		Intent i = null;
		// Types 1 and 3 go to PayActivity with the intent's price as total_fee, type 4 goes to
		// PackagePayActivity with the record's total_fee, and any other type starts nothing.
		switch(type){
		case 1:
		case 3:
			i = new Intent(mContext,PayActivity.class);
			i.putExtra("total_fee", price);
			break;
		case 4:
			i = new Intent(mContext,PackagePayActivity.class);
			i.putExtra("total_fee", record.total_fee);
			break;
		}
		if(i!=null){
			// The order number is passed as a String.
			i.putExtra("order_num", record.order_num+"");
			i.putExtra("type", record.type);
			i.putExtra("extend_id", record.extend_id);
			mContext.startActivity(i);
		}
	}
	
}
