/*
 * Shared screen behaviour for activities: each one registers with the shared container on
 * creation, can build a title bar inside its top view, and closes the loading dialog in
 * dialogClose. The left title button and the back key both lead to finishActivity. That method
 * resets the container flag, drops the last registered activity and finishes, at most once per
 * instance. The right button either finishes or calls HandleRightOnclick, depending on
 * typeRightOnclick.
 */
package com.brilezo;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilezo.common.LoadingDialog;

public class BaseActivity extends QueryActivity implements OnClickListener {
	public RelativeLayout topLayout = null;
	public RelativeLayout topLeft;//返回按钮
	protected Button buttonLeft = null;
	Button buttonRight = null; 
	public TextView textTitle = null;
	/**
	 * 0 makes the right button finish the screen, 1 calls HandleRightOnclick, and any other value
	 * does nothing.
	 */
	protected int typeRightOnclick;	//区分右键功能
	TextView textBottomLeft = null;
	TextView textBottomMiddle = null;
	TextView textBottomRight = null;
	private LoadingDialog loadDialog;
	
	/**
	 * Stops finishActivity from removing a second container entry when both the button and the
	 * back key fire.
	 */
	private boolean hasDeleteActivity = false;
	/**
	 * Set when this activity receives the back key-down, so a key-up alone does not finish it.
	 */
	private boolean hasKeyDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityContainer.getInstance().addActivity(this);
		loadDialog = new LoadingDialog(this);
	}

	/**
	 * Needs a layout with a view whose id is top. The inflated title view is added to it, so a
	 * second call adds a second title bar.
	 */
	public void initTitle(boolean isShowRightBtn) {
		topLayout = (RelativeLayout) findViewById(R.id.top);

		View top = this.getLayoutInflater().inflate(R.layout.view_title, null);
		topLayout.addView(top);
		this.textTitle = (TextView) top.findViewById(R.id.textInfo);

		buttonLeft = (Button) top.findViewById(R.id.buttonLeft);
		buttonLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finishActivity();
			}
		});
		loadDialog = new LoadingDialog(this);
		buttonRight = (Button) top.findViewById(R.id.buttonRight);
		topLeft = (RelativeLayout) top.findViewById(R.id.topLeft);
		if (!isShowRightBtn) {
			buttonRight.setClickable(false);
			buttonRight.setVisibility(View.GONE);
		} else {
			buttonRight.setClickable(true);
		}

		buttonRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (typeRightOnclick == 0) {
					finishActivity();
				} else if (typeRightOnclick == 1){
					HandleRightOnclick();
				}
			}
		});
	}
	
	@Override
	public void dialogClose() {
		super.dialogClose();
		if (loadDialog != null){
			loadDialog.dismiss();
		}
	}

	public void initTitle(String title, boolean isShowRightBtn) {
		this.initTitle(isShowRightBtn);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		textTitle.setLayoutParams(lp);
		textTitle.setTextSize(24);
		textTitle.setTextColor(Color.WHITE);
		textTitle.setGravity(Gravity.CENTER);
		textTitle.setSingleLine();
		textTitle.setText(title);
	}

	protected void HandleRightOnclick() {
		
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 监听回退键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("finishActivity", "KeyUp");
			if (hasKeyDown) {
				finishActivity();
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("finishActivity", "KeyDown");
			hasKeyDown = true;
		}
		return false;
	}

	@Override
	public synchronized void finishActivity() {
		if (!hasDeleteActivity) {
			hasDeleteActivity = true;
			Log.d("finishActivity", "finish");
			ActivityContainer.isDeleteActivity = false;
			ActivityContainer.getInstance().deleteActivity();
			finish();
		}
	}

}
