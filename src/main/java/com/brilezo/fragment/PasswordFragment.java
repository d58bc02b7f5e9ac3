/*
 * Changes the logged-in user's password. isEmpty checks the three fields and only then calls
 * NetworkConnect(3). initData posts MD5 hashes of the old and new passwords as JSON to the
 * PwdChange action, with the user name in the URL, and reports by handler code. On tag 0, show
 * displays a toast, sets SConfig.loginOut and goes back. The checkbox and the show-password text
 * both switch all three fields between plain and masked text, kept in step through isCheck.
 */
package com.brilezo.fragment;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.R;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.widget.ClearEditText;

import org.json.JSONObject;

/**
 * 密码修改
 * 
 */
public class PasswordFragment extends BaseFragment {
	private Button btnSure;
	private String pwdOld, pwdNew, pwdQ;
	private ClearEditText ctOldPw, ctNewPw, ctNewQpw;
	private CheckBox checkBox;
	/**
	 * Mirrors the checkbox state; showPw flips it and then updates the checkbox, whose listener
	 * writes the same value back.
	 */
	private boolean isCheck;
	private TextView tv;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((Button) getView().findViewById(R.id.buttonLeft))
				.setOnClickListener(this);
		initUi();
	}

	public void initUi() {
		((TextView) getView().findViewById(R.id.textInfo)).setText("密码修改");
		ctOldPw = (ClearEditText) getView().findViewById(R.id.cet_oldPassword);
		ctNewPw = (ClearEditText) getView().findViewById(R.id.cet_newPassword);
		ctNewQpw = (ClearEditText) getView()
				.findViewById(R.id.cet_newPassword2);

		checkBox = (CheckBox) getView().findViewById(R.id.checkBox);
		btnSure = (Button) getView().findViewById(R.id.btn_update);
		btnSure.setOnClickListener(this);
		tv = (TextView) getView().findViewById(R.id.tv_showpw);
		tv.setOnClickListener(this);
		checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						System.out.println("-->" + isChecked);
						isCheck = isChecked;
						if (isChecked) {
							System.out.println("isChecked");
							// HideReturnsTransformationMethod shows the typed characters;
							// PasswordTransformationMethod masks them again in the else branch.
							ctOldPw.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
							ctNewPw.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
							ctNewQpw
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							ctOldPw.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
							ctNewPw.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
							ctNewQpw.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
					}
				});
	}

	@Override
	public void show() {
		super.show();
		if (tag == 0) {
			Tools.toast(getActivity(), "密码修改成功!");
			// Success marks the session as logged out through SConfig before leaving the screen.
			SConfig.loginOut = true;
			goBack();
		}
	}

	@Override
	public void initData() {
		super.initData();
		// The user name is URL-encoded because it goes into the query string; the passwords travel
		// only in the JSON body.
		String url = HttpTools.baseUrl + "UserService.aspx?action=PwdChange"
				+ "&username=" + Tools.getUrlCode(SConfig.userName);
		try {
			JSONObject item = new JSONObject();
			// pwdOld and pwdNew are the trimmed values stored by isEmpty, so isEmpty must have run
			// before the request.
			item.put("pwdold", Tools.md5(pwdOld));
			item.put("pwdnew", Tools.md5(pwdNew));
			String value = item.toString();
			String data = HttpTools.httpPost2(url, value);
			// A null response sends code 3, a non-200 Status sends the server Msg with code 1, and
			// any exception sends code 2.
			if (data == null) {
				handler.sendEmptyMessage(3);
			} else {
				System.out.println("init-->" + data);
				JSONObject json = new JSONObject(data);
				if (json.getInt("Status") == 200) {
					handler.sendEmptyMessage(0);
				} else {
					message = json.getString("Msg");
					handler.sendEmptyMessage(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.password, container, false);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_showpw:
			showPw();
			break;
		case R.id.btn_update:
			isEmpty();
			break;
		case R.id.buttonLeft:
			goBack();
			break;
		}
	}

	private void isEmpty() {
		// Values are trimmed first, so surrounding spaces do not count. Checks run in order: all
		// non-empty, new equals confirm, then length. For example, "abc12" typed twice passes the
		// match check but fails at length 5.
		pwdNew = ctNewPw.getText().toString().trim();
		pwdOld = ctOldPw.getText().toString().trim();
		pwdQ = ctNewQpw.getText().toString().trim();
		if (!Tools.isEmpty(pwdOld) && !Tools.isEmpty(pwdNew)
				&& !Tools.isEmpty(pwdQ)) {
			if (!pwdNew.equals(pwdQ)) {
				Tools.toast(getActivity(), "新密码不一致");

			} else if (pwdNew.length() < 6) {
				Tools.toast(getActivity(), "密码长度不能小于6位");
			} else {
				NetworkConnect(3);
			}
		} else {
			Tools.toast(getActivity(), "密码不能为空");
		}
	}

	public void showPw() {
		if (!isCheck) {
			isCheck = true;
			System.out.println("isChecked");
			ctOldPw.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			ctNewPw.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			ctNewQpw.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			// setChecked fires the checkbox listener, which applies the same transformation again
			// and keeps isCheck equal to the box.
			checkBox.setChecked(true);
		} else {
			isCheck = false;
			ctOldPw.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			ctNewPw.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			ctNewQpw.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			checkBox.setChecked(false);
		}
	}
}
