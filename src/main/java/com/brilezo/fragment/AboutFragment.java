/*
 * Runs the account tab. reFreshUi reads the "login" preferences and shows a greeting with a logout
 * button when SConfig.userName holds a name, or a login entry when it does not. From the rows it
 * opens the user info, password or system info page by hiding itself and adding one of the kept
 * child fragments to R.id.id_fragment_title on the back stack. Each time it also hides the bottom
 * bar MainActivity.mRtBottom and sets SConfig.isTrans. loginOut calls the LogOut service and
 * reports the result to handler as a message code, and show turns code 0 into a view refresh.
 */
package com.brilezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.MainActivity;
import com.brilezo.R;
import com.brilezo.ToLoginActivity;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
	private ImageView iv_login;
	private TextView tv_login;
	private TextView tv_noLogin;
	private LinearLayout login;
	private LinearLayout userInfo;// 个人信息
	private LinearLayout pwManager;// 密码管理
	private LinearLayout systemInfo;	// 关于系统

	private Button btn_login;

	/**
	 * Holds the mFragments index of the page last opened (0, 1 or 3), or 4 when login is started.
	 * Shown code only writes it.
	 */
	private int currIndex;
	private String userName; // 用户名
	/**
	 * Filled once in initUi. The index order is given there, and the click handlers rely on it.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * Set only in reFreshUi, which runs on onResume. loginOut edits it, so reFreshUi must have run
	 * first.
	 */
	private SharedPreferences settings;

	private boolean isLogin = false;
	/**
	 * Stays true from onActivityCreated until the first onResume. While it is true,
	 * onCreateAnimation skips reFreshUi, because onResume is about to do the refresh.
	 */
	private boolean isCreate = true; // 是否刚刚创建

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.main_tab_04, container,
				false);
		System.out.println("onCreate");
		return newsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("onActivity");
		isCreate = true;
		initUi();
	}

	@Override
	public void show() {
		super.show();
		// Only tag 0 is handled, which is the code loginOut sends after a 200 reply. Clearing
		// SConfig.loginOut stops onCreateAnimation from calling NetworkConnect(2) again. The
		// refresh then shows the logged-out views, because SConfig.userName was emptied.
		switch (tag) {
		case 0:
			SConfig.loginOut = false;
			reFreshUi();
			break;
		}
	}

	@Override
	public void loginOut() {
		super.loginOut();
		SharedPreferences.Editor editor = settings.edit();
		try {
			String res = HttpTools.httpGet("UserService", "LogOut", "username="
					+ SConfig.userName);
			System.out.println("result--->" + res);
			if (res == null)
				handler.sendEmptyMessage(-1);
			else {
				JSONObject json = new JSONObject(res);
				if (json.getInt("Status") != 200) {
					message = json.getString("Msg");
					editor.commit();
					handler.sendEmptyMessage(1);
				} else {
					// Both the stored isLogin flag and SConfig.userName are cleared. reFreshUi
					// decides what to show by testing SConfig.userName.
					editor.putBoolean("isLogin", false);
					editor.commit();
					SConfig.userName = "";
					handler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * The logged-in test uses SConfig.userName, not the stored flag. An empty name or the literal
	 * text "null" counts as logged out.
	 */
	public void reFreshUi() {
		settings = getActivity().getSharedPreferences("login",
				Context.MODE_PRIVATE);
		isLogin = settings.getBoolean("isLogin", false);
		userName = settings.getString("login_usn", "");
		if (SConfig.userName.length() > 0 && !SConfig.userName.equals("null")) {
			System.out.println("login...");
			// When the real name is the text "null", the greeting falls back to the stored
			// login_rel value, and then to a default name.
			if (SConfig.userRealName.equals("null"))
				tv_login.setText(settings.getString("login_rel", "无名")
						+ "\n你好!");
			else
				tv_login.setText(SConfig.userRealName + "\n你好!");
			tv_noLogin.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
			tv_login.setVisibility(View.VISIBLE);
			iv_login.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.VISIBLE);
		} else {
			System.out.println("onlogin...");
			tv_login.setVisibility(View.GONE);
			iv_login.setVisibility(View.GONE);
			tv_noLogin.setVisibility(View.VISIBLE);
			login.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.GONE);
		}
		// Child pages hide the bottom bar, so every refresh shows it again.
		MainActivity.mRtBottom.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("-->onresume");
		reFreshUi();
		// After the first resume, onCreateAnimation performs the refresh itself.
		isCreate = false;
	}

	protected void initUi() {
		iv_login = (ImageView) getView().findViewById(R.id.iv_login);
		tv_login = (TextView) getView().findViewById(R.id.tv_login);
		tv_noLogin = (TextView) getView().findViewById(R.id.tv_nologin);
		login = (LinearLayout) getView().findViewById(R.id.ll_login);
		userInfo = (LinearLayout) getView().findViewById(R.id.ll_userInfo);
		pwManager = (LinearLayout) getView().findViewById(R.id.ll_pwManager);
		systemInfo = (LinearLayout) getView().findViewById(R.id.ll_systemInfo);

		btn_login = (Button) getView().findViewById(R.id.btn_login);

		login.setOnClickListener(this);
		// Uses the same logged-in test as reFreshUi and shows a toast asking for login otherwise.
		// It opens mFragments index 0 under the tag "userInfo". addToBackStack lets Back pop the
		// page and show this fragment again.
		userInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Tools.isEmpty(SConfig.userName)
						&& !SConfig.userName.equals("null")) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction tx = fm.beginTransaction();
					tx.hide(AboutFragment.this);
					currIndex = 0;
					tx.add(R.id.id_fragment_title, mFragments.get(0),
							"userInfo");
					MainActivity.mRtBottom.setVisibility(View.GONE);
					SConfig.isTrans = true;
					tx.addToBackStack(null);
					tx.commit();
				} else
					Tools.toast(getActivity(), "请先登录");
			}
		});
		// Same flow as the user info row, but it opens index 1 under the tag "pwManager".
		pwManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Tools.isEmpty(SConfig.userName)
						&& !SConfig.userName.equals("null")) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction tx = fm.beginTransaction();
					tx.hide(AboutFragment.this);
					currIndex = 1;
					tx.add(R.id.id_fragment_title, mFragments.get(1),
							"pwManager");
					MainActivity.mRtBottom.setVisibility(View.GONE);
					SConfig.isTrans = true;
					tx.addToBackStack(null);
					tx.commit();
				} else
					Tools.toast(getActivity(), "请先登录");
			}
		});
		systemInfo.setOnClickListener(this);

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This is the same call onCreateAnimation makes when SConfig.loginOut is set.
				NetworkConnect(2);
			}
		});

		// 实例化页卡
		UserInfoFragment userInfo = new UserInfoFragment();
		MainTab02 mainTab02 = new MainTab02();
		PasswordFragment passwordPage = new PasswordFragment();
		SystemInfoFragment systemInfoPage = new SystemInfoFragment();
		LoginFragment loginPage = new LoginFragment();
		// The list is filled only once, so the first instances are kept across view recreation.
		// Objects made above on later calls are dropped. Indices are 0 UserInfo, 1 Password, 2
		// MainTab02, 3 SystemInfo, 4 Login.
		if (mFragments.size() == 0) {
			mFragments.add(userInfo);
			mFragments.add(passwordPage);
			mFragments.add(mainTab02);
			mFragments.add(systemInfoPage);
			mFragments.add(loginPage);
		}

	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.ll_login:
			currIndex = 4;
			Intent intent = new Intent(getActivity(), ToLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_systemInfo:
			tx.hide(AboutFragment.this);
			currIndex = 3;
			tx.add(R.id.id_fragment_title, mFragments.get(3), "systemInfo");
			MainActivity.mRtBottom.setVisibility(View.GONE);
			SConfig.isTrans = true;
			tx.addToBackStack(null);
			break;
		}
		// A single commit serves both cases, so each case only adds operations to tx.
		tx.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("onDestroyView");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		System.out.println("onCreateContextMenu");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		System.out.println("onCreateContextMenu");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		System.out.println("onContextItemSelected");
		return super.onContextItemSelected(item);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		System.out.println("onCreateAnimation--->关于");
		if(!isCreate)
		reFreshUi();
		if (SConfig.loginOut) {
			NetworkConnect(2);
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
}
