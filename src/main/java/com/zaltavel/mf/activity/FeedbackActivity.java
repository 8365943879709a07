/*
 * Shows a feedback form whose category list comes from the server; the user picks a category in a
 * list dialog and sends text, a contact and the category key. onCreate wires the views and dialog
 * in findViewById, then initDatas calls getFeedbackType, which replaces mTypes and builds the
 * dialog's adapter. The right title button runs sendFeedback. Two pieces of state hold the choice:
 * mTypePosition is the row highlighted in the open dialog, and the label's tag is the confirmed
 * choice, which only the OK button writes.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.FeedbackTypeAdapter;
import com.zaltavel.mf.domain.BaseJavaResult;
import com.zaltavel.mf.domain.FeedbackType;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.view.ListViewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AbstractActivity {
	private FeedbackTypeAdapter adapter;
	//意见反馈
	private EditText mEtFeedback = null;
	//QQorEmail
	private EditText mEtEmailOrQQ = null;
	//上下文
	private Context mContext = null;
	//反馈类型
	private ViewGroup mVgAdviceType = null;
	//反馈类型term
	private TextView mTvAdviceTypeValue = null;
	
	//反馈类型dialog
	private ListView mLvFeedbackType = null;
	private ListViewDialog mDialog = null;
	//反馈类型索引
	private int mTypePosition = 0;
	//反馈类型datas
	private List<FeedbackType.RetMsg> mTypes = new ArrayList<FeedbackType.RetMsg>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext = this;
		setTitleAndRightBtn(getResources().getString(R.string.feed_back_), R.drawable.selector_icon_return, R.drawable.icon_right, 0);
		findViewById();
		initDatas();
	}

	@Override
	protected void findViewById() {
		mEtFeedback = (EditText) findViewById(R.id.et_feedback);
		mEtEmailOrQQ = (EditText) findViewById(R.id.et_email_or_qq);
		
		mVgAdviceType = (ViewGroup) findViewById(R.id.vg_advice_type);
		mDialog = new ListViewDialog(mContext);
		// The dialog's own ListView has no adapter until the type list loads, so before that it
		// has no rows to tap.
		mLvFeedbackType = mDialog.getmLv();
		// Tapping a row only moves the highlight and the pending index; the label stays unchanged
		// until OK is pressed.
		mDialog.setmListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.update(position);
				mTypePosition = position;
				
			}
		});
		mDialog.setOkOnclickListener(new ListViewDialog.OKOnclickListener() {
			@Override
			public void OnClick() {
				mDialog.dismiss();
				// Commits the pending index: the label shows the chosen type's value and its tag
				// keeps the index for sendFeedback and for reopening the dialog.
				mTvAdviceTypeValue.setText(mTypes.get(mTypePosition).getValue());
				mTvAdviceTypeValue.setTag(mTypePosition);
			}
		});
		// Reopening resets the highlight to the confirmed tag, so an unconfirmed pick is dropped.
		// For example, with tag 2, tapping row 4 and then closing without OK leaves the dialog on
		// row 2 next time.
		mVgAdviceType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//取得索引
				Object object = mTvAdviceTypeValue.getTag();
				if (object != null) {
					mTypePosition = (Integer) object;
				}
				//刷新选中项
				if (adapter != null) {
					adapter.update(mTypePosition);
				}
				mDialog.show();
			}
		});
		// The label is looked up after the listeners are created; they only read it when clicked,
		// which is after this method returns.
		mTvAdviceTypeValue = (TextView) findViewById(R.id.tv_advice_type_value);
	}
	@Override
	protected void initView() {
		
	}
	
	@Override
	protected void initDatas() {
		getFeedbackType();
	}

	/**
	 * 获取反馈类型
	 */
	private void getFeedbackType() {
		RequestParams params = new RequestParams();
		// The "type" value selects which constant group the service returns, here the feedback
		// categories.
		params.put("type", "enquiry_content_type");
		GwifiCenterClient.postEncrypt(mContext, "http://app.service.example:8094/app/constService/findByType", params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog.show();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					LogUtil.i(this, "反馈类型 " + data);
					FeedbackType type = JSONUtils.fromJson(data, FeedbackType.class);
					// A ret_code of 0 marks success; any other code leaves mTypes and the adapter
					// as they were.
					if (type.getRet_code() == 0) {
						mTypes = type.getRet_msg();
						
						adapter = new FeedbackTypeAdapter(mContext, mTypes);
						mLvFeedbackType.setAdapter(adapter);
						
						if (!AppUtils.isListEmpty(mTypes)) {
							// The first type is shown but the tag stays unset, and sendFeedback
							// treats a missing tag as index 0, so label and sent key agree.
							mTvAdviceTypeValue.setText(mTypes.get(0).getValue());
						}
					}
				} catch (Exception e) {
					// A parse failure is only printed, so mTypes keeps its previous contents.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				mLoadingDialog.dismiss();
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
		sendFeedback();
	}
	

	/**
	 * 发送反馈简介
	 */
	private void sendFeedback(){
		// Both the feedback text and the contact must be non-empty before anything is sent.
		if (TextUtils.isEmpty(mEtFeedback.getText()) || TextUtils.isEmpty(mEtEmailOrQQ.getText())) {
			AppUtils.showShortToast(mContext, R.string.feed_back_or_link_not_null);
			return;
		}
		// Without the type list (its request failed or came back empty) there is no type to send.
		if (AppUtils.isListEmpty(mTypes)) {
			AppUtils.showShortToast(mContext, R.string.feed_back_failed);
			return;
		}
		
		SharedPreferences sps = getSharedPreferences("user_info", MODE_PRIVATE);
		
		RequestParams params = new RequestParams();
		// Appending "" turns the Editable into its String text.
		params.put("enquiry_content", mEtFeedback.getText() + "");
		params.put("client_contact", mEtEmailOrQQ.getText() + "");
		// The server receives the confirmed type's key (the label's tag, or the first type until OK
		// has been pressed), not the text shown in the label.
		Object confirmed = mTvAdviceTypeValue.getTag();
		params.put("enquiry_content_type", mTypes.get(confirmed == null ? 0 : (Integer) confirmed).getKey() + "");
		params.put("type", "1");
		// The user id is read from the "user_info" preferences under "uid", defaulting to an empty
		// string.
		params.put("user_id", sps.getString("uid", "") + "");
		
		GwifiCenterClient.postEncrypt(mContext, "http://app.service.example:8094/app/clientEnquiryService/save", params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog.show();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					BaseJavaResult result = JSONUtils.fromJson(data, BaseJavaResult.class);
					// Only a ret_code of 0 closes the screen; otherwise the server's message is
					// shown and the form stays filled for another try.
					if (result.getRet_code() == 0) {
						AppUtils.showShortToast(mContext, R.string.feed_back_success);
						finish();
					} else {
						AppUtils.showShortToast(mContext, result.getRet_msg());
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// The loading dialog is closed in onFinish, not here.
				AppUtils.showShortToast(mContext, R.string.feed_back_failed);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
			}
		}));
	}
	
	
	
}
