/*
 * Shows the add-reminder screen by hosting a RemindAddFragment in the single-fragment layout;
 * unlike the edit screen it forwards no intent extras, so the fragment starts without arguments.
 */
package com.brilezo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brilezo.fragment.RemindAddFragment;

/**
 * 添加订阅界面
 */
public class RemindAddActivity extends QueryActivity implements View.OnClickListener {

	private RemindAddFragment mContentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		FragmentManager fm = getSupportFragmentManager();
		mContentFragment = (RemindAddFragment) fm.findFragmentById(R.id.id_fragment_container);
		// The fragment is added only when none was restored into the container, so recreation
		// keeps the existing instance instead of adding a second.
		if (mContentFragment == null) {
			mContentFragment = new RemindAddFragment();
			fm.beginTransaction().add(R.id.id_fragment_container, mContentFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
