/*
 * Support screen with two rows: the feedback row opens FeedbackActivity, and the customer-service
 * row asks for confirmation in a dialog before opening the phone dialer. All wiring happens in
 * findViewById, which onCreate calls after setContentView so the row lookups succeed.
 */
package com.zaltavel.mf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;

public class ServiceAndFeedbackActivity extends AbstractActivity {

	private Context mContext;
	private ViewGroup vgFeedback = null;
	private ViewGroup vgLinkCustomerService = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_feedback);
		
		mContext = this;
		findViewById();
		setTitleAndRightBtn(R.string.link_customer,R.drawable.selector_icon_return,0,0);
	}
	
	@Override
	protected void initView() {
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void findViewById() {
		
		// The feedback row has the layout id vg3.
		vgFeedback = (ViewGroup) findViewById(R.id.vg3);
		vgFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(FeedbackActivity.class);
			}
		});
		
		vgLinkCustomerService = (ViewGroup) findViewById(R.id.vg_link_customer_service);
		vgLinkCustomerService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap; only the positive button leaves the app, and
				// cancel just closes the dialog.
				AlertDialog	dialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.prompt)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 打开拨号界面
						Intent intent = new Intent();
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still has to place the call.
						intent.setAction(Intent.ACTION_DIAL);
						// The tel: scheme makes the dialer take the rest of the string as the
						// number.
						intent.setData(Uri.parse("tel:0000-00000000"));
						mContext.startActivity(intent);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setMessage(R.string.dial_phone_confirm).create();
				dialog.show();
			}
		});
	}

	@Override
	protected void rightBtnAction() {
		
	}
}
