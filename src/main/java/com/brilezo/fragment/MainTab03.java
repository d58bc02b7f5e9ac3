/*
 * Shows the current user's reminder list from the user service. Tapping a row opens a detail
 * screen, and the right button opens an add screen. onCreateView starts a fetch with
 * NetworkConnect(3). initData parses the server JSON into mDatas and lastNum and reports by
 * handler code. show binds mDatas to the list and prints lastNum when tag is 0. onResume refetches
 * when the static isUpdate flag is set. It also refetches when SConfig.userName differs from
 * SConfig.oldName, but only on resumes after the first one that follows view creation.
 */
package com.brilezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.R;
import com.brilezo.RemindActivity;
import com.brilezo.RemindAddActivity;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.data.UserInfo;
import com.brilezo.xlistview.ListViewAdapter;
import com.brilezo.xlistview.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒
 * 
 */
public class MainTab03 extends BaseFragment implements View.OnClickListener {
	private Button mBtnLeft, mBtnRight;
	private TextView tv_number, tv_top;
	private MyListView mListview;
	private List<UserInfo> mDatas;
	private ScrollView mScrollView;
	private String lastNum;
	/**
	 * Set false by onCreateView and back to true by every onResume, so the resume right after the
	 * view is built skips the user-name check (the fetch was just started there).
	 */
	private boolean isCreate = true;
    /**
     * Static, so it is shared by all instances and can be set without a reference to this
     * fragment; onResume refetches when it is true and then always clears it.
     */
    public static boolean isUpdate;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.main_tab_03, container,
				false);
		NetworkConnect(3);
		System.out.println("oncreateView");
		isCreate = false;
		return newsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUi();
	}

	private void initUi() {
		// Runs from onActivityCreated because getView() returns the inflated layout only after
		// onCreateView has finished.
		mListview = (MyListView) getView().findViewById(R.id.listview_number);
		tv_number = (TextView) getView().findViewById(R.id.tv_number);

		tv_top = (TextView) getView().findViewById(R.id.top_tv);
		tv_top.setText("提醒");
		mBtnLeft = (Button) getView().findViewById(R.id.button_Set);
		mBtnRight = (Button) getView().findViewById(R.id.button_Add);
		mBtnLeft.setText("设置");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		mScrollView = (ScrollView) getView().findViewById(R.id.sv);
		mScrollView.smoothScrollTo(0, 0);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MainTab03.this.onPause();
				Intent i = new Intent(getActivity(), RemindActivity.class);
				Bundle bundle = new Bundle();
				// The extras are read from mDatas by the clicked position, so the list must be
				// showing the same mDatas in the same order, which show ensures by building the
				// adapter from it.
				bundle.putInt("id", mDatas.get(position).getId());
				bundle.putString("username", mDatas.get(position)
						.getBangdingUserName());
				bundle.putInt("hit", mDatas.get(position).getHitStatus());
				bundle.putString("number", mDatas.get(position).getNumber());
				bundle.putString("name", mDatas.get(position).getPeopleName());
				bundle.putString("phone", mDatas.get(position).getPhoneNum());
				bundle.putString("validTime", mDatas.get(position)
						.getValidTime());
				i.putExtras(bundle);
				startActivity(i);
			}
		});
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		System.out.println("onCreateAnimation");
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onresume-->提醒");
		if (isCreate) {
			// equals is called on SConfig.userName, so it must be non-null here.
			if (!SConfig.userName.equals(SConfig.oldName)) {
				NetworkConnect(3);
			}
		}
		if (isUpdate) {
			NetworkConnect(3);
		}
		isUpdate = false;
		isCreate = true;
	}

	@Override
	public void initData() {
		super.initData();
		try {
			String result = HttpTools.httpGet("UserService",
					"GetBangDingInfoList", "username=" + SConfig.userName);
			// A null response sends code -1, a JSON parse problem sends 2, and any other exception
			// also sends -1.
			if (result == null) {
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject json = new JSONObject(result);
				// Only Status 200 counts as success; otherwise the server's Msg is stored in
				// message and code 1 is sent.
				if (json.getInt("Status") == 200) {
					JSONArray jsonArray = json.getJSONArray("List");
					lastNum = json.getString("TheLastTimeline");
					if (jsonArray.length() != 0) {
						// An existing list is cleared and refilled in place rather than replaced.
						if (mDatas != null) {
							mDatas.clear();
						} else {
							mDatas = new ArrayList<UserInfo>();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							UserInfo info = new UserInfo();
							info.setBangdingUserName(jsonItem
									.getString("BangdingUserName"));
							info.setHitStatus(jsonItem.getInt("HitStatus"));
							info.setNumber(jsonItem.getString("Number"));
							info.setId(jsonItem.getInt("Id"));
							info.setPeopleName(jsonItem.getString("PeopleName"));
							info.setPhoneNum(jsonItem.getString("PhoneNum"));
							info.setValidTime(jsonItem.getString("ValidTime"));

							mDatas.add(info);
						}
						handler.sendEmptyMessage(0);
						return;
					} else {
						// With no rows the list becomes a fresh empty one, the no-reminders text
						// goes out with code 1, then code 0 so show still binds the empty list and
						// the timeline.
						mDatas = new ArrayList<UserInfo>();
						message = "尚未添加提醒人员!";
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(0);
					}
				} else {
					message = json.getString("Msg");
					handler.sendEmptyMessage(1);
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

	@Override
	public void show() {
		super.show();
		if (tag == 0) {

			mListview.setAdapter(new ListViewAdapter(getActivity(), mDatas));
			// lastNum holds TheLastTimeline from the most recent successful response.
			tv_number.setText("摇号结果数据已更新至" + lastNum);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the add button is registered with this listener; the left button gets text but no
		// handler here.
		case R.id.button_Add:
			Intent i = new Intent(getActivity(), RemindAddActivity.class);
			startActivity(i);
			break;
		}
	}
}
