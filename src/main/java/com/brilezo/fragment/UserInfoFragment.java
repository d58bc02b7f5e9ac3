/*
 * Shows the logged-in user's real name, email and sex, loaded with a GetUserInfo request and
 * cached in SConfig, where the edit screen reads them. The first onActivityCreated starts the
 * load. onCreateAnimation reloads when the fragment comes back into view, using flag to skip every
 * other call. The update button hides this fragment and adds UpdateUserInfoFragment on the back
 * stack. When tag is 0, show fills the text views.
 */
package com.brilezo.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.R;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;

import org.json.JSONObject;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Makes onCreateAnimation calls alternate. For example, creation sets 1, the next call only
	 * resets it to 0, and the call after that reloads and sets it back to 1.
	 */
	private int flag = 0;
	/**
	 * This field outlives view recreation, so only the first onActivityCreated starts a load;
	 * later refreshes come from onCreateAnimation.
	 */
	private boolean isCreated;
	private String email;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("oncreate Ui");
		if (!isCreated){
			NetworkConnect(3);
		}
		isCreated = true;
		flag = 1;
		((Button) getView().findViewById(R.id.buttonLeft))
				.setOnClickListener(this);
		((Button) getView().findViewById(R.id.btn_update))
				.setOnClickListener(this);
		((TextView) getView().findViewById(R.id.textInfo)).setText("用户信息");
	}

	// 从后台返回时重新加载用户信息
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		System.out.println("animation");
		// isCreated keeps this from loading before onActivityCreated has run.
		if (flag == 0 && isCreated) {
			System.out.println("initNet");
			NetworkConnect(3);
			flag = 1;
		} else {
			flag = 0;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void show() {
		super.show();
		if (tag == 0) {
			((TextView) getView().findViewById(R.id.tv_username))
					.setText(SConfig.userRealName + "");
			((TextView) getView().findViewById(R.id.tv_email)).setText(email);
			// Sex 1 shows the male label; any other value shows the female label.
			if (SConfig.userSex == 1) {
				((TextView) getView().findViewById(R.id.tv_sex)).setText("男");
			} else {
				((TextView) getView().findViewById(R.id.tv_sex)).setText("女");
			}
		}
	}

	public void initData() {
		super.initData();
		try {

			// GET request with the user name as a raw query parameter.
			String data = HttpTools.httpGet("UserService", "GetUserInfo",
					"username=" + SConfig.userName);
			if (data == null) {
				// Here -1 reports no reply, and 3 is used for an empty object.
				handler.sendEmptyMessage(-1);
				return;
			} else {
				JSONObject json = new JSONObject(data);
				if (json.getInt("Status") != 200) {
					message = json.getString("Msg");
					handler.sendEmptyMessage(1);
				} else {
					if (json.length() == 0) {
						handler.sendEmptyMessage(3);
					} else {
						// Keys are read in order; a missing key throws into the catch and sends
						// code 2, after any earlier assignments have already been made.
						SConfig.userRealName = json.getString("RealName");
						SConfig.userSex = json.getInt("Sex");
						email = json.getString("Mail");
						SConfig.userMail = email;
						handler.sendEmptyMessage(0);
					}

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
		return inflater.inflate(R.layout.user, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			FragmentManager fm = getFragmentManager();
			FragmentTransaction tx = fm.beginTransaction();
			// Hides rather than removes, so this instance keeps isCreated and email. Coming back
			// runs onCreateAnimation, which decides from flag whether to reload.
			tx.hide(UserInfoFragment.this);
			SConfig.isThird = true;
			tx.add(R.id.id_fragment_title, new UpdateUserInfoFragment());
			tx.addToBackStack(null);
			tx.commit();
			break;
		case R.id.buttonLeft:
			goBack();
			break;
		}
	}
}
