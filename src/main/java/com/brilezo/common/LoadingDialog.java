package com.brilezo.common;

import android.app.Dialog;
import android.content.Context;

import com.brilezo.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.loading_dialog);
	}
}
