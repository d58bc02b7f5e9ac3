/*
 * Edits an existing reminder record. The arguments bundle seeds a UserInfo and the two text
 * fields. The finish button checks both fields and then calls NetworkConnect(3), and initData
 * posts the edited name and number as JSON to the UpdateBangDingInfo action, together with the
 * stored id, bound user name, phone and valid time. initData reports the outcome to handler as a
 * code: 0 when Status is 200, 1 with the server Msg for any other status, 2 on any exception, and
 * 3 when no reply comes back. When tag is 0, show raises MainTab03.isUpdate, hides the keyboard
 * and goes back.
 */
package com.brilezo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.R;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.data.UserInfo;
import com.brilezo.widget.ClearEditText;

import org.json.JSONObject;

public class RemiandUpdateFragment extends BaseFragment {
	
	private TextView tv_number;
	private TextView tv_top;
	private ClearEditText etName;
	private ClearEditText etNumber;
	private Button	  mBtnLeft;
	private Button	  mBtnRight;
	/**
	 * Holds the record as it was passed in. Only its id, bound user name, phone and valid time are
	 * sent back; the name and number are read fresh from the text fields at submit time.
	 */
	private UserInfo user;//改变后信息
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.remiand_add, container, false);
		return newsLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once for the view, so edits not yet submitted stay when the fragment resumes.
		initUi();
	}
	
	
	private void initUi() {
		tv_number=(TextView) getView().findViewById(R.id.tv_number);
		tv_top=(TextView) getView().findViewById(R.id.top_tv);
		tv_top.setText("修改提醒");
		
		
		etName=(ClearEditText) getView().findViewById(R.id.et_name1);
		etNumber=(ClearEditText) getView().findViewById(R.id.et_num1);
		mBtnLeft=(Button) getView().findViewById(R.id.button_Set);
		mBtnRight=(Button) getView().findViewById(R.id.button_Add);
		mBtnLeft.setText("返回");
		mBtnRight.setText("完成");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		user=new UserInfo();
		// getArguments must be non-null. For a missing key, Bundle.getInt falls back to 0 and
		// getString to null, so a missing id is sent as Id 0.
		user.setId(getArguments().getInt("id"));
		user.setBangdingUserName(getArguments().getString("username"));
		user.setHitStatus(getArguments().getInt("hit"));
		user.setNumber(getArguments().getString("number"));
		user.setPeopleName(getArguments().getString("name"));
		user.setPhoneNum(getArguments().getString("phone"));
		user.setValidTime(getArguments().getString("validTime"));
		
		// Prefills the fields from the arguments so the user edits the current values instead of
		// retyping them.
		etName.setText(user.getPeopleName());
		etNumber.setText(user.getNumber());
	}
	
	/**
	 * Acts only when tag is 0; for any other tag this override does nothing beyond super.show().
	 */
	public void show() {
		super.show();
		if (tag == 0) {
			// Raised here and after an add, before the soft keyboard is hidden and the screen goes
			// back.
			MainTab03.isUpdate=true;
			InputMethodManager im = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);  
			im.hideSoftInputFromWindow(getView()  
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		goBack();
		}
	}
	
	/**
	 * Builds the URL from the URL-encoded logged-in user name and posts the record as a JSON
	 * string. It reads etName and etNumber directly, so the view must still exist when this runs.
	 */
	public void initData() {
		super.initData();
		String url = HttpTools.baseUrl + "UserService.aspx?action="
				+ "UpdateBangDingInfo" + "&username="
				+ Tools.getUrlCode(SConfig.userName);
				
				try {
					JSONObject item = new JSONObject();
					System.out.println("--->" + etName.getText().toString().trim());
					item.put("PeopleName", etName.getText().toString().trim());
					item.put("Number", etNumber.getText().toString().trim());
					item.put("BangdingUserName", user.getBangdingUserName());
					item.put("ListIndex", "3");
					item.put("PhoneNum", user.getPhoneNum());
					item.put("ValidTime", user.getValidTime());
					item.put("Id", user.getId());
					
					String parms = item.toString();

					String data = HttpTools.httpPost2(url, parms);

					// A null reply from httpPost2 means nothing came back, so code 3 is sent and
					// parsing is skipped.
					if (data == null) {
						handler.sendEmptyMessage(3);
						return;
					} else {
						
						System.out.println("-->"+data);
						JSONObject json = new JSONObject(data);
						// getInt throws if Status is absent or not numeric; that lands in the
						// catch below and sends code 2.
						if (json.getInt("Status") != 200) {
							message = json.getString("Msg");
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Back: hides the keyboard using the clicked button's window token, then finishes the host
		// activity without submitting.
		case R.id.button_Set:
			InputMethodManager im = (InputMethodManager) getActivity()
			.getSystemService(Context.INPUT_METHOD_SERVICE);  
	im.hideSoftInputFromWindow(v  
			.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	getActivity().finish();
			break;
		case R.id.button_Add:
			// Both trimmed fields must be non-empty. For example, a name of only spaces trims to
			// empty, so only the toast appears and no request is made.
			if(Tools.isEmpty(etName.getText().toString().trim())||Tools.isEmpty(etNumber.getText().toString().trim())){
				Tools.toast(getActivity(), "姓名和申请编码不能为空");
			}else{
				NetworkConnect(3);
			}
		break;
		}
	}
}
