/*
 * A title-less progress dialog with its own theme. Its message text can be set at construction or
 * later, from a string or a resource id.
 */
package com.zaltavel.mf.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.TextView;

import com.zaltavel.mf.R;

public class LoadingDialog extends Dialog{
	private TextView mContent = null;

	public LoadingDialog(Context context, int StrResID) {
		this(context, context.getResources().getString(StrResID));
	}

	public LoadingDialog(Context context, String text) {
		super(context, R.style.NEWTheme_pfDialog);

		getWindow().setBackgroundDrawable(new BitmapDrawable());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog_layout);
		
		mContent = (TextView) findViewById(R.id.ui_poplur_progressText);
		mContent.setText(text);
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
	}
	
	public void setContent(CharSequence content){
		mContent.setText(content);
	}
	
	public void setContent(int content){
		// Zero is never a valid resource id, so it is treated as no change.
		if(content != 0){
			setContent(getContext().getResources().getText(content));
		}
	}
}
