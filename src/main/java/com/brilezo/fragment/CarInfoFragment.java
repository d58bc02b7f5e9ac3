/*
 * Shows draw result details from a JSON string passed in the "jsonData" argument. initUi reads the
 * string, and onResume parses it through initData when it is not empty. Each entry becomes a row
 * map for SearchInfoAdapter in a MyListView under a header line with the update time. The back
 * control either goes through MainActivity when isFind is set, or calls goBack.
 */
package com.brilezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.MainActivity;
import com.brilezo.R;
import com.brilezo.adapter.SearchInfoAdapter;
import com.brilezo.xlistview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoFragment extends BaseFragment {
	private TextView tv_number;//摇号结果数据更新时间
	private ScrollView mScrollView;
	private MyListView mListview;
	/**
	 * Each row uses the keys tv1 (hit status), tv2 (user name) and tv3 (user number). The list is
	 * rebuilt on every initData call.
	 */
	private List<HashMap<String, String>> mDatas;//ListView数据源
	private String jsonData;
	private RelativeLayout rlLeft;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View newsLayout = inflater.inflate(R.layout.carinfo, container, false);
		return newsLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUi();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// jsonData is read in initUi from onActivityCreated, so it is already set before the first
		// onResume.
		if(jsonData.length() > 0){
			initData();
		}
	}
	
	private void initUi(){
		((Button)getView().findViewById(R.id.buttonLeft)).setOnClickListener(this);//返回
		((TextView)getView().findViewById(R.id.textInfo)).setText("结果详情");
		
		mListview = (MyListView)getView().findViewById(R.id.listview_number);
		tv_number = (TextView)getView().findViewById(R.id.tv_number);
		
		rlLeft = (RelativeLayout)getView().findViewById(R.id.topLeft);
		rlLeft.setVisibility(View.VISIBLE);
		rlLeft.setOnClickListener(this);
		
		mScrollView = (ScrollView)getView().findViewById(R.id.sv);
		mScrollView.smoothScrollTo(0,0);//让滚动条至顶端
		
		jsonData = getArguments().getString("jsonData");
	}
	
	
	
	@Override
	public void initData(){
		super.initData();
		mDatas = new ArrayList<HashMap<String,String>>();
		try {
			JSONObject json = new JSONObject(jsonData);
			String name = json.getString("TheLastTimeline");//摇号结果数据已于 **** 更新
			tv_number.setText("摇号结果数据已更新至"+name);
			if(json.has("List")){
				JSONArray jsonArray = json.getJSONArray("List");
				putData(jsonArray);
			}else{
				JSONArray jsonHite = json.getJSONArray("HitedList");//中签
				JSONArray jsonDisHite = json.getJSONArray("DisHitedList");//未中
				putData(jsonHite);
				putData(jsonDisHite);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mListview.setAdapter(new SearchInfoAdapter(getActivity(), mDatas));
	}
	
	/**
	 * Appends one row per array item. An item with a JSON error stops the rest of that array, but
	 * earlier rows stay. Example: UserName "" gives the placeholder text. IsHit "True" gives tv1
	 * with the item's TimeLine, while "true" or any other value counts as not hit.
	 */
	private void putData(JSONArray array){
		try {
			for (int i = 0; i < array.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject item = array.getJSONObject(i);
				String userName = item.getString("UserName");
				if(userName.equals("null")||userName.length()==0)
					map.put("tv2", "暂无");
				else
					map.put("tv2", userName);
				if(item.getString("IsHit").equals("True"))
					map.put("tv1", "在"+item.getString("TimeLine")+"中签");
				else
					map.put("tv1", "未中签");
				String userNum = item.getString("UserNum");
				if(userNum.equals("null")||userNum.length()==0)
					map.put("tv3", "暂无");
				else
					map.put("tv3", userNum);
				mDatas.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buttonLeft:
			// When isFind is set, MainActivity.FragmentGone runs before the activity's back
			// handling. Otherwise BaseFragment's goBack is used.
			if(MainActivity.isFind){
				MainActivity.FragmentGone();
				getActivity().onBackPressed();
			}else
				goBack();
			break;

		default:
			break;
		}
	}
}
