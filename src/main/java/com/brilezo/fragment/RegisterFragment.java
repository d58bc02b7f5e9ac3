/*
 * Phone-number sign-up with an SMS code. The get-code button checks the number, restarts a
 * ten-step countdown driven by handler codes 101 and 102, and calls NetworkConnect(3). initData
 * requests SmsVerificationCode and sends 100 on success. The register button checks lengths and
 * password match, then calls NetworkConnect(1). registerAndLogin posts the form to the Register
 * action and sends 0 on success, which makes show display a toast and leave the screen.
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

/**
 * 用户注册
 * 
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
	private ClearEditText username, password, checknum, checkPw;
	private Button getnumber, register;
	/**
	 * Countdown seconds, reset to 10 on each code request; it is shared by the 101 and 102 steps
	 * in show.
	 */
	private int timer = 10;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUi();
	}

	protected void initUi() {
		((TextView) getView().findViewById(R.id.textInfo)).setText("快速注册");
		((Button) getView().findViewById(R.id.buttonLeft))
				.setOnClickListener(this);
		getnumber = (Button) getView().findViewById(R.id.btn_getnumber);
		register = (Button) getView().findViewById(R.id.btn_register);
		getnumber.setOnClickListener(this);
		register.setOnClickListener(this);

		username = (ClearEditText) getView().findViewById(R.id.cet_username);
		checknum = (ClearEditText) getView().findViewById(R.id.cet_checknum);
		password = (ClearEditText) getView().findViewById(R.id.cet_password);
		checkPw = (ClearEditText) getView().findViewById(R.id.cet_checkpw);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register, container, false);
		return view;
	}

	@Override
	public void registerAndLogin() {
		try {
			String url = HttpTools.baseUrl + "UserService.aspx?action=Register";

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", username.getText().toString().trim());
			// Only the MD5 hash of the trimmed password is sent.
			jsonObject.put("pwd", Tools.md5(password.getText().toString()
					.trim()));
			jsonObject.put("vcode", checknum.getText().toString().trim());
			// The profile fields go out blank and sex is fixed at 1, since this form collects none
			// of them.
			jsonObject.put("realName", "");
			jsonObject.put("sex", 1);
			jsonObject.put("phoneNum", "");
			jsonObject.put("email", "");
			String value = jsonObject.toString();
			String result = HttpTools.httpPost2(url, value);
			System.out.println("result--->" + result);
			if (result == null) {
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject json = new JSONObject(result);
				// A non-200 Status sends the server Msg with code 1, a null response sends -1, and
				// any exception sends 2.
				if (json.getInt("Status") != 200) {
					message = json.getString("Msg");
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void show() {
		super.show();
		switch (tag) {
		case 0:
			Tools.toast(getActivity(), "注册成功");
			getActivity().onBackPressed();
			break;
		case 100:
			Tools.toast(getActivity(), "请注意查收验证码!");
			break;
		case 101:
			// Starting from 10, the label counts 10 down to 0, one step per second, which gives
			// eleven labels before the button is reset.
			getnumber.setText("正在获取(" + timer + ")");
			// The button stays unclickable for the whole countdown, so a new code cannot be
			// requested until timer drops below 0.
			getnumber.setClickable(false);
			handler.sendEmptyMessageDelayed(102, 1000);
			break;
		case 102:
			timer--;
			if (timer < 0) {
				getnumber.setText("获取验证码");
				getnumber.setClickable(true);
			} else {
				// Code 101 redraws the label and schedules code 102 one second later; code 102
				// decrements timer and either loops back here or ends the countdown.
				handler.sendEmptyMessage(101);
			}

			break;
		}
	}

	@Override
	public void initData() {
		try {
			String result = HttpTools
					.httpGet(
							"UserService",
							"SmsVerificationCode",
							"phonenum="
									+ username.getText().toString()
											.trim());
			if (result == null) {
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject json = new JSONObject(result);
				if (json.getInt("Status") == 200) {
					handler.sendEmptyMessage(100);
				} else {
					message = json.getString("Msg");
					handler.sendEmptyMessage(1);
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
			// Only emptiness and digits are checked here; the 11-character length is enforced when
			// registering.
			if (!(username.getText().toString().trim().length() > 0 && Tools
					.isNumeric(username.getText().toString().trim()))) {
				Tools.toast(getActivity(), "输入的手机号码不正确");
			} else {
				// The countdown is posted before the network request, so the button locks even
				// when the request fails.
				timer = 10;
				handler.sendEmptyMessage(101);
				NetworkConnect(3);
			}
			break;

		case R.id.btn_register:
			int userNum = username.getText().toString().length();
			int checkNum = checknum.getText().toString().length();
			int pwNum = password.getText().toString().length();
			boolean flag = password.getText().toString()
					.equals(checkPw.getText().toString());
			// Lengths are taken from untrimmed text: for example, "13800000000" (11 characters)
			// with code "123456" (6 characters) passes, and then the password must be at least 6
			// characters and equal to the confirmation.
			if (userNum == 11 && checkNum == 6) {
				if (pwNum >= 6 && flag) {
					NetworkConnect(1);
				} else {
					Tools.toast(getActivity(), "密码长度不小于6或者两次密码不正确！");
				}

			} else {
				Tools.toast(getActivity(), "请输入正确的手机号码或验证码错误！");
			}
			break;
		case R.id.buttonLeft:
			// SConfig.isThird is cleared before the activity handles the back press.
			SConfig.isThird = false;
			getActivity().onBackPressed();
			break;
		}
	}

}
