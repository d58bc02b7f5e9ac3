/*
 * Login screen: checks that the phone number is 11 characters and the password at least six, then
 * sends both, with the password md5-hashed and the device identifier, to the login service. On
 * success it stores the returned user names in SConfig and the "login" preferences, then leaves
 * the screen. initUi runs on every resume. It looks up the widgets, attaches listeners and loads
 * the preferences, which onResume then reads to prefill saved credentials. Register and
 * forgot-password clicks hide this fragment and add the target fragment with a back-stack entry,
 * so Back returns here.
 */
package com.brilezo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.MainActivity;
import com.brilezo.R;
import com.brilezo.common.AdDownloadManager;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private ClearEditText username;
	private ClearEditText password;

	private TextView tv;
	private RelativeLayout rl_setpw, rl_ad;
	private Button register, login;
	private SharedPreferences settings;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	/**
	 * Runs from onResume, so views are fetched again and listeners reattached on each resume.
	 * settings must be assigned here before onResume reads it.
	 */
	protected void initUi() {
		settings = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		((TextView) getView().findViewById(R.id.textInfo)).setText("用户登录");
		((Button) getView().findViewById(R.id.buttonLeft)).setOnClickListener(this);
		tv = (TextView) getView().findViewById(R.id.tv_setpw);
		// setFlags replaces the paint's flags instead of adding to them, so only the underline
		// flag stays set.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.setTextColor(Color.GRAY);
		username = (ClearEditText) getView().findViewById(R.id.ced_username);
		password = (ClearEditText) getView().findViewById(R.id.cet_password);
		
		login = (Button) getView().findViewById(R.id.btn_login);
		register = (Button) getView().findViewById(R.id.btn_register);
		rl_setpw = (RelativeLayout) getView().findViewById(R.id.ll_setpw);
		rl_ad = (RelativeLayout) getView().findViewById(R.id.rl_ad);
		
		rl_setpw.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		rl_ad.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		initUi();
		// Prefill only happens when "flag" is true. A successful login removes "login_pwd", so
		// afterwards the password falls back to the empty default.
		if (settings.getBoolean("flag", false)) {
			username.setText(settings.getString("login_usn", ""));
			password.setText(settings.getString("login_pwd", ""));
		}
	}

	@Override
	public void onClick(View v) {
		// A transaction is started for every click and committed at the end. For login, ad and
		// back clicks it carries no operations.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();

		switch (v.getId()) {
		case R.id.btn_login:
			// Only the length is checked, so any 11 characters pass. The password check uses the
			// untrimmed length, while the request sends trimmed values.
			if (username.getText() == null || username.getText().toString().length() != 11) {
				Tools.toast(getActivity(), "请输入正确的手机号码！");
			} else if (password.getText().length() < 6) {
				Tools.toast(getActivity(), "密码长度不小于6！");
			} else {
				NetworkConnect(1);
			}
			break;
		case R.id.btn_register:
			tx.hide(this);
			tx.add(R.id.id_fragment_container, new RegisterFragment());
			SConfig.isThird = true;
			tx.addToBackStack(null);
			break;
		case R.id.ll_setpw:
			tx.hide(this);
			tx.add(R.id.id_fragment_container, new ForgetPassWordFragment());
			SConfig.isThird = true;
			tx.addToBackStack(null);
			break;
		case R.id.rl_ad:
			AdDownloadManager ad = new AdDownloadManager(getActivity());
			ad.loadApk("http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box", "360手机助手");
			break;
			
		case R.id.buttonLeft:
			InputMethodManager im = (InputMethodManager) getActivity()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
	// The keyboard is hidden before leaving so it does not stay over the previous screen.
	im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
			// When MainActivity.isFind is set, the container is hidden through MainActivity and
			// the activity handles Back. Otherwise the inherited goBack is used.
			if (MainActivity.isFind) {
				MainActivity.FragmentGone();
				getActivity().onBackPressed();
			}else {
			goBack();
			}
			break;
		}

		tx.commit();
	}

	/**
	 * Builds the body from the trimmed number, the md5 of the trimmed password, the device
	 * identifier and phone type 1, then posts it. Outcomes go to the handler as codes: -1 for no
	 * reply or any non-JSON failure, 1 with the server's Msg when Status is not 200, 2 when the
	 * reply is not valid JSON or lacks a field, and 0 on success.
	 */
	@Override
	public void registerAndLogin() {
		SharedPreferences.Editor editor = settings.edit();
		String json;
		try {
			String url = HttpTools.baseUrl+ "UserService.aspx?action=Login";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", username.getText().toString().trim());
			jsonObject.put("pwd", Tools.md5(password.getText().toString().trim()));
			jsonObject.put("Sequence", SConfig.imei); // 设备的唯一序列
			jsonObject.put("PhoneType", 1); // 设备类型
			
			json = jsonObject.toString();
			
			String result = HttpTools.httpPost2(url, json);
			if (result == null) {
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject obj = new JSONObject(result);
				if (obj.getInt("Status") != 200) {
					message = obj.getString("Msg");
					handler.sendEmptyMessage(1);
				} else {
					SConfig.userName = obj.getString("LoginUserName");
					// A JSON null comes back from getString as the text "null", so both that and a
					// Java null fall back to the placeholder name.
					if (obj.getString("RealName") != null && !obj.getString("RealName").equals("null")) {
						SConfig.userRealName = obj.getString("RealName");
					} else {
						SConfig.userRealName = "无名";
					}
					// oldName is set only on the first successful login and keeps that name
					// afterwards.
					if (SConfig.oldName == null) {
						SConfig.oldName = SConfig.userName;
					}
					editor.putBoolean("isLogin", true);
					editor.putString("login_usn", username.getText().toString().trim());
					editor.putString("login_rel", SConfig.userRealName);
					// The password is not kept after login. Only the number and real name remain,
					// next to the isLogin mark.
					editor.remove("login_pwd");
					editor.commit();
					handler.sendEmptyMessage(0);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Runs the base behaviour, then handles only tag 0 (success). When SConfig.toRemind is set, it
	 * hides the keyboard and finishes the whole activity. Otherwise it exits the same way as the
	 * back button.
	 */
	@Override
	public void show() {
		super.show();
		switch (tag) { 
		case 0:
			Tools.toast(getActivity(), "登录成功");
			if (SConfig.toRemind) {
				InputMethodManager im = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);
				getActivity().finish();
			} else {
				if (MainActivity.isFind) {
					MainActivity.FragmentGone();
					getActivity().onBackPressed();
				}else {
				goBack();
				}
			}
			break;

		default:
			break;
		}

	}

}
