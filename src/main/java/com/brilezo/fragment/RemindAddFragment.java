/*
 * Creates a new reminder record from a name and a code typed by the user, on the same layout as
 * the update screen. The finish button checks both fields and calls NetworkConnect(3). initData
 * then posts them as JSON to the InsertBangDingInfo action, with an empty bound user name, phone
 * and valid time and no Id. Handler codes follow the same scheme: 0 on Status 200, 1 with the
 * server Msg, 2 on an exception, and 3 when there is no reply. When tag is 0, show raises
 * MainTab03.isUpdate, hides the keyboard and finishes the activity.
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
import com.brilezo.widget.ClearEditText;

import org.json.JSONObject;

public class RemindAddFragment extends BaseFragment {
	
	private TextView tv_number;
	private TextView tv_top;
	private ClearEditText etName;
	private ClearEditText etNumber;
	private Button	  mBtnLeft;
	private Button	  mBtnRight;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.remiand_add, container, false);
		return newsLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// No arguments are read, so the fields start empty on each new view.
		initUi();
	}
	
	private void initUi() {
		tv_number=(TextView) getView().findViewById(R.id.tv_number);
		tv_top=(TextView) getView().findViewById(R.id.top_tv);
		// Only this title text tells this screen apart from the update screen built on the same
		// layout.
		tv_top.setText("添加提醒");
		
		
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
	}
	
	public void show() {
		super.show();
		if (tag == 0) {
			// Raised before the keyboard is hidden and the activity is finished.
			MainTab03.isUpdate = true;
			InputMethodManager im = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);  
			im.hideSoftInputFromWindow(getView()  
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Finishing closes the whole host activity, not just this fragment.
		getActivity().finish();
		}
	}
	
	public void initData() {
		super.initData();
		
		String url = HttpTools.baseUrl + "UserService.aspx?action="
				+ "InsertBangDingInfo" + "&username="
				+ Tools.getUrlCode(SConfig.userName);
				
				try {
					JSONObject item = new JSONObject();
					System.out.println("--->" + etName.getText().toString().trim());
					item.put("PeopleName", etName.getText().toString().trim());
					item.put("Number", etNumber.getText().toString().trim());
					// Blank strings keep the same keys as the update payload; no Id is sent for an
					// insert.
					item.put("BangdingUserName", "");
					item.put("ListIndex", 3);
					item.put("PhoneNum", "");
					item.put("ValidTime", "");
					
					
					String parms = item.toString();

					String data = HttpTools.httpPost2(url, parms);

					// A null reply from httpPost2 sends code 3 and skips parsing.
					if (data == null) {
						handler.sendEmptyMessage(3);
						return;
					} else {
						
						System.out.println("-->"+data);
						JSONObject json = new JSONObject(data);
						// A missing or non-numeric Status throws and ends in the catch with code
						// 2.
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
		// Back: hides the keyboard and finishes the activity with nothing sent.
		case R.id.button_Set:
			InputMethodManager im = (InputMethodManager) getActivity()
			.getSystemService(Context.INPUT_METHOD_SERVICE);  
	im.hideSoftInputFromWindow(v  
			.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	getActivity().finish();
			break;
		case R.id.button_Add:
			// The request starts only when both trimmed fields have text; otherwise a toast is
			// shown.
			if(Tools.isEmpty(etName.getText().toString().trim())||Tools.isEmpty(etNumber.getText().toString().trim())){
				Tools.toast(getActivity(), "姓名和申请编码不能为空");
			}else{
				NetworkConnect(3);
			}
		break;
		}
	}
}
