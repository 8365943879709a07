/*
 * Applies the NEWTheme_pfDialog style and shows the dialog_recording layout; it has no other
 * behavior.
 */
package com.zaltavel.mf.view;

import android.app.Dialog;
import android.content.Context;

import com.zaltavel.mf.R;

/**
 * 录音时提示用户的Dialog
 */
public class RecordDialog extends Dialog {

	public RecordDialog(Context context) {
		super(context, R.style.NEWTheme_pfDialog);
		setContentView(R.layout.dialog_recording);

	}

}
