/*
 * Shows the login screen by placing a LoginFragment in the single-fragment layout. The launching
 * intent's extras are forwarded as the fragment's arguments.
 */
package com.brilezo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brilezo.fragment.LoginFragment;

/**
 * 登录界面
 * */
public class ToLoginActivity extends QueryActivity implements View.OnClickListener {

	private LoginFragment mContentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		FragmentManager fm = getSupportFragmentManager();
		mContentFragment = (LoginFragment) fm.findFragmentById(R.id.id_fragment_container);
		Bundle bundle = getIntent().getExtras();

		// Runs only on first creation; when the activity is recreated, the restored fragment keeps
		// the arguments it was given the first time.
		if (mContentFragment == null) {
			mContentFragment = new LoginFragment();
			mContentFragment.setArguments(bundle);
			fm.beginTransaction().add(R.id.id_fragment_container, mContentFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
