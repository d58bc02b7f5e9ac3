/*
 * Confirmation dialog built in the constructor from confirm_dialog, sized to two thirds of the
 * configured screen width and centred. Cancel dismisses it. Confirm does nothing until
 * setOnPositiveListener supplies a listener, and the text is set afterwards with setMessage.
 */
package com.brilezo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.common.SConfig;

public class SimpleConfirmDialog extends Dialog {

	private View mView;
	private TextView tvTitle;
	private TextView tvMsg;
	private TextView tvConfirm;
	private TextView tvCancle;
	Context context;

	public SimpleConfirmDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		// Views are bound here, so the setters can be called right after construction.
		initUi();
	}

	private void initUi() {
		mView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog,
				null);
		tvMsg = (TextView) mView.findViewById(R.id.tvMsg);
		tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
		tvConfirm = (TextView) mView.findViewById(R.id.tvConfirm);
		tvCancle = (TextView) mView.findViewById(R.id.tvCancle);
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mView);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Integer division happens first: a width of 1080 gives 720, and 1000 gives 333 * 2 = 666.
		params.width = SConfig.screen_width / 3 * 2;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	public void setMessage(String msg) {
		tvMsg.setText(msg);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		// The given listener replaces any earlier one; nothing here closes the dialog on confirm.
		tvConfirm.setOnClickListener(listener);
	}

}
