/*
 * Lets the user edit their real name, sex and the value kept in SConfig.userMail, starting from
 * the values cached in SConfig. Tapping a sex row swaps the on and off icons and sets sex to 1 or
 * 2. The submit button copies the trimmed fields into name, age and wantFor, and calls
 * NetworkConnect(3) only when name and wantFor have text. initData posts realName, sex and email
 * as JSON to UserInfoUpdate and, on Status 200, updates the cached real name. When tag is 0, show
 * then toasts and goes back.
 */
package com.brilezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.R;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoFragment extends BaseFragment implements
		View.OnClickListener {
	private String name;
	private String age;
	private String wantFor;
	/**
	 * 1 selects male and 2 female; initUi overwrites this default from SConfig.userSex.
	 */
	private int sex = 1;
	private ClearEditText etName;
	private ClearEditText etAge;
	private ClearEditText etWantFor;
	private ImageButton ibMale;
	private ImageButton ibFemale;
	private LinearLayout llMale;
	private LinearLayout llFemale;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUi();
	}

	public void initUi() {
		((Button) getView().findViewById(R.id.buttonLeft))
				.setOnClickListener(this);
		((Button) getView().findViewById(R.id.btn_putInfo))
				.setOnClickListener(this);
		((TextView) getView().findViewById(R.id.textInfo)).setText("信息修改");

		etName = (ClearEditText) getView().findViewById(R.id.et_name);
		etAge = (ClearEditText) getView().findViewById(R.id.et_age);
		etWantFor = (ClearEditText) getView().findViewById(R.id.cet_forwant);
		ibMale = (ImageButton) getView().findViewById(R.id.male);
		ibFemale = (ImageButton) getView().findViewById(R.id.female);
		llMale = (LinearLayout) getView().findViewById(R.id.ll_male);
		llFemale = (LinearLayout) getView().findViewById(R.id.ll_female);

		llFemale.setOnClickListener(this);
		llMale.setOnClickListener(this);

		etName.setText(SConfig.userRealName);
		etWantFor.setText(SConfig.userMail);
		// Any SConfig.userSex other than 1, including 0, shows female and sets sex to 2.
		if (SConfig.userSex == 1) {
			ibMale.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.item_on_icon));
			ibFemale.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.item_off_icon));
			sex = 1;
		} else {
			ibFemale.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.item_on_icon));
			ibMale.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.item_off_icon));
			sex = 2;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.userinfo, container, false);
	}

	@Override
	public void initData() {
		super.initData();

		String url = HttpTools.baseUrl + "UserService.aspx?action="
				+ "UserInfoUpdate" + "&username="
				+ Tools.getUrlCode(SConfig.userName);
		try {
			JSONObject jsonObject = new JSONObject();
			// name and wantFor stay null until the submit click has copied them from the fields,
			// so this must run after that click.
			jsonObject.put("realName", name);
			jsonObject.put("sex", sex);
			jsonObject.put("email", wantFor);
			String params = jsonObject.toString();

			String data = HttpTools.httpPost2(url, params);

			if (data == null) {
				handler.sendEmptyMessage(3);
			} else {
				JSONObject json = new JSONObject(data);
				// A non-200 Status passes the server Msg along with code 1; a missing Status or
				// Msg key throws instead and gives code 2.
				if (json.getInt("Status") != 200) {
					message = json.getString("Msg");
					handler.sendEmptyMessage(1);
				} else {
					// Only the cached real name is updated here; SConfig.userSex and
					// SConfig.userMail are left unchanged.
					SConfig.userRealName=name;
					handler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void show() {
		super.show();
		if (tag == 0) {
			Tools.toast(getActivity(), "修改成功");
			// Goes back the same way as the left button, so the screen that opened this one can
			// show again.
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_male:
			ibMale.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.item_on_icon));
			ibFemale.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.item_off_icon));
			sex = 1;
			break;
		case R.id.ll_female:
			ibFemale.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.item_on_icon));
			ibMale.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.item_off_icon));
			sex = 2;
			break;
		case R.id.btn_putInfo:

			name = etName.getText().toString().trim();
			age = etAge.getText().toString().trim();
			wantFor = etWantFor.getText().toString().trim();
			// name and wantFor are both required after trimming; if either is empty, only a toast
			// is shown.
			if (Tools.isEmpty(name) || Tools.isEmpty(wantFor)) {
				Tools.toast(getActivity(), "请先完善信息");
			} else {
				NetworkConnect(3);
			}
			break;
		case R.id.buttonLeft:
			// Cleared when leaving; the user info screen sets it to true when it opens this one.
			SConfig.isThird = false;
			getActivity().onBackPressed();
			break;
		}
	}

}
