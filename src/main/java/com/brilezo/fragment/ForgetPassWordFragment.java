/*
 * Runs a password reset screen. The user enters a phone number, requests an SMS code, then submits
 * a new password with that code. onClick checks the input before calling NetworkConnect(3) for the
 * code or NetworkConnect(1) for the reset. initData and registerAndLogin make the HTTP calls and
 * post message codes to handler. show reacts to those codes and runs the resend countdown through
 * codes 101 and 102.
 */
package com.brilezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.R;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordFragment extends BaseFragment implements View.OnClickListener {
	private Button getnumber;
	private Button register;
	private ClearEditText username,checknum,password;
	/**
	 * Reset to 10 on each code request and counted down once per second on the button text.
	 */
	private int timer = 10;//默认10s后可以再次获取
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUi();
	}
	
	protected void initUi() {
		((TextView)getView().findViewById(R.id.textInfo)).setText("忘记密码");
		((Button)getView().findViewById(R.id.buttonLeft)).setOnClickListener(this);
		
		getnumber = (Button) getView().findViewById(R.id.btn_getnumber);
		register = (Button) getView().findViewById(R.id.btn_register);

		getnumber.setOnClickListener(this);
		register.setOnClickListener(this);
		
		username = (ClearEditText)getView().findViewById(R.id.cet_username);
		checknum = (ClearEditText)getView().findViewById(R.id.cet_checknum);
		password = (ClearEditText)getView().findViewById(R.id.cet_password);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.forgetpassword,container,false);
	}

	@Override
	public void registerAndLogin() {
		try {
			String url = HttpTools.baseUrl + "UserService.aspx?action=SetNewPwd"
					+ "&username=" + username.getText().toString().trim();
			JSONObject jsonObject = new JSONObject();
			jsonObject
					.put("pwdnew", Tools.md5(password.getText().toString().trim()));
			jsonObject.put("vcode", checknum.getText().toString().trim());
			String str = jsonObject.toString();
			String result = HttpTools.httpPost2(url, str);
			System.out.println("result--->" + result);
			if (result == null)
				handler.sendEmptyMessage(-1);
			else {
				JSONObject json = new JSONObject(result);
				if (json.getInt("Status") != 200) {
					message = json.getString("Msg");
					handler.sendEmptyMessage(1);
				} else
					handler.sendEmptyMessage(0);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void show() {
		super.show();
		// Code 0 means the reset succeeded: a toast is shown and the screen leaves. Code 100
		// confirms the code was sent.
		switch (tag) {
		case 0:
			Tools.toast(getActivity(), "修改成功");
			getActivity().onBackPressed();
			break;
		case 100:
			Tools.toast(getActivity(), "获取验证码成功!");
			break;
		// 101 shows the count, disables the button and schedules 102 after one second. 102
		// decrements the count and sends 101 again until the count drops below zero. Starting at
		// 10, the button shows 10 down to 0 and is restored at -1, about 11 seconds later.
		case 101:
			getnumber.setText("正在获取(" + timer + ")");
			getnumber.setClickable(false);
			handler.sendEmptyMessageDelayed(102, 1000);
			break;
		case 102:
			timer--;
			if(timer < 0){
				getnumber.setText("获取验证码");
				getnumber.setClickable(true);
			}else
				handler.sendEmptyMessage(101);
			break;
		}
	}

	@Override
	public void initData() {
		try {
			String res = HttpTools.httpGet("UserService",
					"SmsVerificationCode", "phonenum="
					+ username.getText().toString().trim()+"&vType=2");
			if (res == null)
				handler.sendEmptyMessage(-1);
			else {
				JSONObject json = new JSONObject(res);
				if (json.getInt("Status") != 200) {
					message = json.getString("Msg");
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(100);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getnumber:
			String phone = username.getText().toString().trim();
			// Requires exactly 11 characters that pass Tools.isNumeric. The countdown starts
			// before the request result is known.
			if(phone.length()==11&&Tools.isNumeric(phone)){
				timer = 10;
				handler.sendEmptyMessage(101);
				NetworkConnect(3);
			}else
				Tools.toast(getActivity(), "输入的手机号码不正确");
			break;
		case R.id.btn_register:
			// Only untrimmed lengths are checked here: 11 for the phone number, 6 for the code and
			// at least 6 for the password. The request itself trims all three values.
			int userNum = username.getText().toString().length();
			int checkNum = checknum.getText().toString().length();
			int pwNum = password.getText().toString().length();
			if(userNum==11&&checkNum==6){
				if (pwNum >= 6){
					NetworkConnect(1);
					}
				else {
					Tools.toast(getActivity(), "密码长度不小于6或者两次密码不正确！");
				}
			}else
				Tools.toast(getActivity(), "请输入正确的手机号码或验证码错误！");
			break;
		case R.id.buttonLeft:
			// SConfig.isThird is cleared before leaving through the activity's back handling.
			SConfig.isThird = false;
			getActivity().onBackPressed();
			break;
		default:
			break;

		}

	}

}
