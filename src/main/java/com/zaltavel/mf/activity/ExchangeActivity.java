/*
 * Converts an amount between two currencies chosen from a list supplied by the server. initDatas
 * fetches the list into mExchangeRet, which backs two dropdowns. Picking an entry in either
 * dropdown stores its position in mFromCurrency or mToCurrency and copies its name into the label
 * that opens that dropdown. The switch icon swaps both the positions and the labels. The exchange
 * button posts the codes at those positions together with the typed amount, then writes the
 * returned result into the target field. Both requests show the loading dialog from onStart until
 * onFinish.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.DropdownAdapter;
import com.zaltavel.mf.domain.ExchangeList;
import com.zaltavel.mf.domain.ExchangeResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.view.DropdownList;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 兑换
 */
public class ExchangeActivity extends AbstractActivity {
	/**
	 * mFromCurrency and mToCurrency are indices into mExchangeRet. Their defaults of 0 and 1 match
	 * the first two names shown once the list loads.
	 */
	private Context mContext;
	/** 换出货币  */
	private EditText mEtFrom = null;
	/** 换入货币  */
	private TextView mTvTo = null;
	/** 兑换按钮  */
	private Button mBtnChange = null;
	/** 转换按钮  */
	private ImageView mIvSwitch = null;
	/** 兑换货币结果存储处  */
	private List<ExchangeList.RetMsg> mExchangeRet = null;
	/** 换出货币种类  */
	private int mFromCurrency = 0;
	/** 换入货币种类  */
	private int mToCurrency = 1;
	/** 换出货币组件  */
	private DropdownList mDlFrom = null;
	/** 换入货币组件  */
	private DropdownList mDlTo = null;
	/** 换出货币显示框  */
	private TextView mTvDlFrom = null;
	/** 换入货币显示框  */
	private TextView mTvDlTo = null;
	/** 换出数据适配器  */
	private DropdownAdapter mFromAdapter = null;
	/** 换入数据适配器  */
	private DropdownAdapter mToAdapter = null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);	
		mContext = this;
		// Views are found first, and initView then builds the popups that the list response fills,
		// so initDatas must come after both.
		findViewById();
		initView();
		initDatas();
		setTitleAndRightBtn(R.string.exchange,R.drawable.selector_icon_return, 0, 0);
	}
	
	@Override
	protected void findViewById() {
		mTvDlFrom = (TextView) findViewById(R.id.dl_from);
		mTvDlFrom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is created in initView but gets an adapter and an item listener only
				// after the currency list loads.
				if(mDlFrom != null)
					mDlFrom.showAsDropDown(v);
			}
		});
		mTvDlTo = (TextView) findViewById(R.id.dl_to);
		mTvDlTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDlTo != null)
					mDlTo.showAsDropDown(v);
			}
		});
		mEtFrom = (EditText) findViewById(R.id.et_from);
		mEtFrom.requestFocus();
		mTvTo = (TextView) findViewById(R.id.tv_to);
		mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
		mIvSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swapping both the indices and the label texts keeps what the user sees in step
				// with the codes that exchange sends. For example, from=0 and to=1 become from=1
				// and to=0.
				int temp = mFromCurrency;
				mFromCurrency = mToCurrency;
				mToCurrency = temp;
				CharSequence tempCs = mTvDlFrom.getText();
				mTvDlFrom.setText(mTvDlTo.getText());
				mTvDlTo.setText(tempCs);
			}
		});
		mBtnChange = (Button) findViewById(R.id.btn_exchange);
		mBtnChange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exchange();
			}
		});
	}

	@Override
	protected void initView() {
		// Both popups are 100 dp wide, converted to pixels, and as tall as their content.
		mDlFrom = new DropdownList(mContext, AppUtils.dip2px(mContext, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
		mDlTo = new DropdownList(mContext, AppUtils.dip2px(mContext, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void initDatas() {
		getExchangeRateList();
	}
	
	/**
	 * Desc:获取兑换数据
	 */
	private void getExchangeRateList() {
		RequestParams params = new RequestParams();
		// The list request uses plain post, whereas the exchange request uses postEncrypt, and it
		// sends no parameters.
		GwifiCenterClient.post(mContext, "http://api.pocket-net.example:8094/app//currency/list",params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {

				@Override
				public void onStart() {
					super.onStart();
					mLoadingDialog.show();
				}
	
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try{
						ExchangeList exchangeList= JSONUtils.fromJson(content, ExchangeList.class);
						// A nonzero ret_code leaves the dropdowns without data and shows no
						// message.
						if(exchangeList.getRet_code() == 0){
							List<String> names = new ArrayList<String>();
							// This list is shared by both adapters and by exchange, which indexes
							// it with the selected positions.
							mExchangeRet = exchangeList.getRet_msg();
							for(int i = 0 ;i < mExchangeRet.size() ; i++){
								names.add(mExchangeRet.get(i).getName());
							}
							// The second argument matches each side's default index: 0 for from
							// and 1 for to.
							mFromAdapter = new DropdownAdapter(mContext, 0, mExchangeRet);
							mToAdapter = new DropdownAdapter(mContext, 1, mExchangeRet);
							mDlFrom.setmAdapter(mFromAdapter);
							mDlTo.setmAdapter(mToAdapter);		
							//对于listview的选项的监听
							mDlFrom.setmListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position,long id){
									// The row view is cast to TextView, so the adapter's rows must
									// be TextViews for the label copy to work.
									mTvDlFrom.setText(((TextView) view).getText());
									mDlFrom.dismiss();
									// The clicked position becomes the index into mExchangeRet and
									// is also handed to the adapter through update.
									mFromCurrency = position;
									mFromAdapter.update(position);
								}
							});
							mDlTo.setmListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position,long id){
									mTvDlTo.setText(((TextView) view).getText());
									mDlTo.dismiss();
									mToCurrency = position;
									mToAdapter.update(position);
								}
							});
							// The initial labels use entries 0 and 1 to match the default indices.
							// A list with fewer than two entries makes names.get throw, which the
							// catch turns into the server-error toast.
							mTvDlFrom.setText(names.get(0));
							mTvDlTo.setText(names.get(1));
						}
					}catch(Exception e){
						e.printStackTrace();
						AppUtils.showShortToast(mContext, R.string.server_error);
					}
				}
	
				@Override
				public void onFailure(String error, String msg) {
					// Only the base handler reacts to a failed list request here.
					super.onFailure(error, msg);
				}
	
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
		}));
		
	}

	@Override
	protected void rightBtnAction() {
		
	}
	
	/**
	 * Desc:汇率转换
	 */
	private void exchange(){
		// An empty amount stops here, before any request is built.
		if(TextUtils.isEmpty(mEtFrom.getText())){
			AppUtils.showShortToast(mContext,R.string.money_not_null);
			return;
		}
		RequestParams params = new RequestParams();
		// The three parameters are added only once the list has loaded; before that, the request
		// is posted with none. The amount is sent as the raw text of the field.
		if(mExchangeRet != null){
			params.put("from",""+mExchangeRet.get(mFromCurrency).getCode());
			params.put("to", ""+mExchangeRet.get(mToCurrency).getCode());
			params.put("money", ""+mEtFrom.getText());
		}
		GwifiCenterClient.postEncrypt(mContext, "http://api.pocket-net.example:8094/app//currency/exchange", params,new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {

				@Override
				public void onStart() {
					super.onStart();
					mLoadingDialog.show();
				}
	
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try{
						ExchangeResult exchangeResult= JSONUtils.fromJson(content, ExchangeResult.class);
						if(exchangeResult.getRet_code() == 0){
							// The result is turned into text by string concatenation, so it
							// appears exactly as the parsed value prints.
							mTvTo.setText(""+exchangeResult.getRet_msg().getResult());
						}else{
							AppUtils.showShortToast(mContext, R.string.exchange_failed);
						}
					}catch(Exception e){
						e.printStackTrace();
						// Parse failures and missing result fields get the same toast as a nonzero
						// ret_code.
						AppUtils.showShortToast(mContext, R.string.exchange_failed);
					}
				}
	
				@Override
				public void onFailure(String error, String msg) {
					super.onFailure(error, msg);
				}
	
				@Override
				public void onFinish() {
					super.onFinish(); 
					mLoadingDialog.dismiss();
				}	
		}));
	}

}
