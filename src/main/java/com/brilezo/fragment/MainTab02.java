/*
 * Drives a search screen where the user enters up to five names or numbers, picks how many recent
 * periods to cover and sends a query to a remote service. A find click joins the fields through
 * getNames, builds the request pieces strHttp and strPut, and calls NetworkConnect(3) from the
 * base class. initData sends those pieces with HttpTools.httpGet and reports the outcome to the
 * base handler as a code, keeping the raw reply in jsonStr, which show() passes to
 * CarInfoFragment. When the remember switch stored in SConfig is on, each query is saved through
 * DatabaseAdapter and getRecord restores it in onResume. initUi runs in onActivityCreated, before
 * onResume, so every view field is set before clicks or getRecord use it.
 */
package com.brilezo.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.MainActivity;
import com.brilezo.R;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.db.DatabaseAdapter;
import com.brilezo.swipe.adapter.MenuPopAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTab02 extends BaseFragment implements View.OnClickListener {
	private Button btn_name;
	private Button btn_code;
	private Button btn_refresh;
	private Button btn_find;
	private EditText et_num1, et_num2, et_num3, et_num4, et_num5;
	private RelativeLayout chooseNumber;
	private TextView tv_Number;
	/**
	 * Rows for fields 2 to 5; a hidden row is treated as absent and its text is cleared when it is
	 * removed.
	 */
	private LinearLayout ll_num2, ll_num3, ll_num4, ll_num5;
	/**
	 * Remove buttons for rows 2 to 5, handled in onClick.
	 */
	private LinearLayout ll_menu2, ll_menu3, ll_menu4, ll_menu5;
	private LinearLayout ll_add;

	private ListView mMenuListView;

	private View mMenuView;
	private PopupWindow mMenuPopupWindow;
	private LinearLayout ll_bg_style;
	private boolean isName = true;
	private String strHttp;
	/**
	 * Query string built by the find click and read by initData together with strHttp.
	 */
	private String strPut;
	/**
	 * Raw reply of the last successful query; set only on the success path of initData.
	 */
	private String jsonStr;
	/**
	 * Sent as the keywordType parameter and saved as "type", so getRecord can restore the mode.
	 */
	private int keywordType = 1;// 1姓名,2号码
	/**
	 * Once true, the find click sends "timelines" instead of "timeline"; it is set when row 2 is
	 * revealed or when a restored record has two or more names.
	 */
	private boolean isMore;
	/**
	 * Joined keywords before URL encoding; set by getNames and saved as the record's "name".
	 */
	private String findName;
	/**
	 * Mirrors the stored remember setting and decides whether a find click saves the query.
	 */
	private boolean isNotice;

	private Button btn_switch;// 记录查询的开关

	/**
	 * 1, 2 or 3 for the latest one, three or six periods, which is the popup position plus one.
	 */
	private int currIndex = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_tab_02, container, false);
		System.out.println("onCreateView");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUi();
		System.out.println("onActivityCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onresume");
		// The stored setting is read again on every resume, and the last query is restored only
		// when it is on.
		if (SConfig.getNotice(getActivity())) {
			isNotice = true;
		} else {
			isNotice = false;
		}
		if (isNotice) {
			getRecord();
		}
	}

	/**
	 * 显示上次查询的数据
	 */
	@SuppressLint("ResourceAsColor")
	public void getRecord() {
		// getRecord is only reached with the setting on, so the switch is drawn in its on state.
		btn_switch.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.toggle_on));
		DatabaseAdapter adapter = new DatabaseAdapter(getActivity());
		// Only the first record in the list is used to refill the form.
		ArrayList<HashMap<String, Object>> list = adapter.getRecordFinds();
		if (list.size() > 0) {
			keywordType = Integer.valueOf(list.get(0).get("type").toString());
			String day = list.get(0).get("number").toString();
			String name = list.get(0).get("name").toString();
			// Reverses the joining in getNames: "a|b|c" gives three names. An empty saved name
			// splits into one empty string, which leaves et_num1 empty.
			String[] names = name.split("\\|");
			System.out.println(name + "-->" + list.size());
			int index = names.length;
			// 期数
			if (day.equals("最新一期"))
				currIndex = 1;
			if (day.equals("最新三期"))
				currIndex = 2;
			if (day.equals("最新六期"))
				currIndex = 3;
			tv_Number.setText(day);
			System.out.println("keywordType--->" + keywordType);
			// A stored type other than 1 or 2 is kept in keywordType but changes no styling.
			switch (keywordType) {
			case 1:// 姓名
				keywordType = 1;
				isName = true;
				btn_name.setTextColor(getActivity().getResources().getColor(
						R.color.white));
				btn_code.setTextColor(getActivity().getResources().getColor(
						R.color.register_white));
				ll_bg_style.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.bg_search_name));
				break;
			case 2:// 号码
				keywordType = 2;
				isName = false;
				btn_name.setTextColor(getActivity().getResources().getColor(
						R.color.register_white));
				btn_code.setTextColor(getActivity().getResources().getColor(
						R.color.white));
				ll_bg_style.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.bg_search_code));
				break;

			default:
				break;
			}
			// 从多到少依次填入,最后都显示前两项
			switch (index) {
			case 1:
				et_num1.setText(names[0]);

				break;
			case 5:
				ll_num5.setVisibility(View.VISIBLE);
				et_num5.setText(names[4]);

			case 4:
				ll_num4.setVisibility(View.VISIBLE);
				et_num4.setText(names[3]);

			case 3:
				ll_num3.setVisibility(View.VISIBLE);
				et_num3.setText(names[2]);

			case 2:
				ll_num2.setVisibility(View.VISIBLE);
				et_num1.setText(names[0]);
				et_num2.setText(names[1]);
				isMore = true;
				break;

			default:
				break;
			}

		}
		// Closed only after the first record has been copied out.
		adapter.close();
	}

	// 初始化界面
	private void initUi() {
		((TextView) getView().findViewById(R.id.top_tv)).setText("查询");
		// 选择期数
		chooseNumber = (RelativeLayout) getView().findViewById(
				R.id.rl_chooseNumber);
		chooseNumber.setOnClickListener(this);
		btn_refresh = (Button) getView().findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);
		// 期数
		tv_Number = (TextView) getView().findViewById(R.id.tv_number);
		// 名称,代码
		btn_name = (Button) getView().findViewById(R.id.btn_name);
		btn_code = (Button) getView().findViewById(R.id.btn_code);
		ll_bg_style = (LinearLayout) getView().findViewById(R.id.ll_bg_style);
		btn_name.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		et_num1 = (EditText) getView().findViewById(R.id.et_num1);
		et_num2 = (EditText) getView().findViewById(R.id.et_num2);
		et_num3 = (EditText) getView().findViewById(R.id.et_num3);
		et_num4 = (EditText) getView().findViewById(R.id.et_num4);
		et_num5 = (EditText) getView().findViewById(R.id.et_num5);

		ll_num2 = (LinearLayout) getView().findViewById(R.id.ll_num2);
		ll_num3 = (LinearLayout) getView().findViewById(R.id.ll_num3);
		ll_num4 = (LinearLayout) getView().findViewById(R.id.ll_num4);
		ll_num5 = (LinearLayout) getView().findViewById(R.id.ll_num5);

		ll_menu2 = (LinearLayout) getView().findViewById(R.id.ll_menu2);
		ll_menu3 = (LinearLayout) getView().findViewById(R.id.ll_menu3);
		ll_menu4 = (LinearLayout) getView().findViewById(R.id.ll_menu4);
		ll_menu5 = (LinearLayout) getView().findViewById(R.id.ll_menu5);
		ll_menu2.setOnClickListener(this);
		ll_menu3.setOnClickListener(this);
		ll_menu4.setOnClickListener(this);
		ll_menu5.setOnClickListener(this);
		// 添加
		ll_add = (LinearLayout) getView().findViewById(R.id.ll_add);
		ll_add.setOnClickListener(this);
		btn_switch = (Button) getView().findViewById(R.id.btn_switch);
		btn_switch.setOnClickListener(this);
		// 查询
		btn_find = (Button) getView().findViewById(R.id.btn_find);
		btn_find.setOnClickListener(this);
		if (getArguments() != null) {
			String string = getArguments().getString("searchInfo");
			btn_refresh.setText(string);
		}
		// The popup content is inflated once here. The window itself is built lazily in
		// initMorePopupWindow.
		mMenuView = LayoutInflater.from(getActivity()).inflate(
				R.layout.menu_popupwindow, null);
		mMenuListView = (ListView) mMenuView.findViewById(R.id.menu_pop_list);
		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {

				if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
					mMenuPopupWindow.dismiss();

				}
				// Popup positions 0, 1, 2 become currIndex 1, 2, 3, the values getRecord also
				// derives from the label.
				currIndex = position + 1;
				tv_Number.setText(parent.getItemAtPosition(position)
						.toString());
			}

		});
		final ScrollView mScrollView = (ScrollView) getView().findViewById(
				R.id.sv);
		// Starts the form scrolled to the top.
		mScrollView.smoothScrollTo(0, 0);
	}

	private void initMorePopupWindow() {

		String[] name = { "最新一期", "最新三期", "最新六期" };
		System.out.println("-->" + chooseNumber.getWidth());
		MenuPopAdapter adapter = new MenuPopAdapter(getActivity(), name);
		// A new adapter is set on every open, with the same three labels each time.
		mMenuListView.setAdapter(adapter);
		if (mMenuPopupWindow == null) {
			// The width is taken from chooseNumber on the first open only and reused afterwards.
			mMenuPopupWindow = new PopupWindow(mMenuView,
					chooseNumber.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Giving the focusable popup a background is the well-known way to let touches outside
			// it or the back key dismiss it.
			mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mMenuPopupWindow.setAnimationStyle(R.style.ModePopupAnimation);
		}
		// A second click on the chooser closes the popup instead of opening it again.
		if (mMenuPopupWindow.isShowing()) {
			mMenuPopupWindow.dismiss();
		} else {
			mMenuPopupWindow.showAsDropDown(chooseNumber, 0, 0);
		}

	}

	@Override
	public void show() {
		// tag comes from the base class, and only 0 is handled.
		switch (tag) {
		case 0:// 车辆信息
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			Bundle bundle = new Bundle();
			// jsonStr holds the reply from the last query that reached code 0.
			bundle.putString("jsonData", jsonStr);
			CarInfoFragment cf = new CarInfoFragment();
			cf.setArguments(bundle);
			transaction.add(R.id.id_fragment_title, cf);
			transaction.addToBackStack(null);
			SConfig.isTrans = true;
			// The bottom bar is hidden while the detail fragment is shown, and SConfig.isTrans is
			// raised before the commit.
			MainActivity.mRtBottom.setVisibility(View.GONE);
			transaction.commit();
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		try {
			// Uses the method name and query string prepared by the find click, so a find click
			// must come first.
			String data = HttpTools.httpGet("RandomResultService", strHttp,
					strPut);

			if (null == data) {
				// Handler codes: -1 no response, 1 status not 200 with Msg in message, 2 a reply
				// that can't be read, 3 empty result, 0 success.
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject json = new JSONObject(data);
				int status = json.getInt("Status");
				if (status != 200) {
					message = json.getString("Msg");
					handler.sendEmptyMessage(1);
				} else {

					JSONArray jsonArray;
					// Two reply shapes are accepted: a single "List", or a pair of "HitedList" and
					// "DisHitedList" arrays.
					if (json.has("List")) {
						jsonArray = json.getJSONArray("List");
						if (jsonArray.length() == 0) {
							handler.sendEmptyMessage(3);
							return;
						}
					} else {
						// If either array is missing, getJSONArray throws and the catch below
						// reports code 2.
						jsonArray = json.getJSONArray("HitedList");
						JSONArray jsona = json.getJSONArray("DisHitedList");
						if (jsonArray.length() == 0 && jsona.length() == 0) {
							handler.sendEmptyMessage(3);
							return;
						}
					}
					// Stored before the success code is sent, so whatever reacts to code 0 sees
					// this reply.
					jsonStr = data;
					handler.sendEmptyMessage(0);
				}

			}
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_chooseNumber:
			initMorePopupWindow();
			break;

		// The refresh button only shows the "searchInfo" text and has no click action.
		case R.id.btn_refresh:
			break;
		case R.id.btn_name:
			keywordType = 1;
			isName = true;
			ll_bg_style.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.bg_search_name));
			btn_name.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			btn_code.setTextColor(getActivity().getResources().getColor(
					R.color.register_white));

			break;
		case R.id.btn_code:
			keywordType = 2;
			isName = false;
			ll_bg_style.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.bg_search_code));
			btn_name.setTextColor(getActivity().getResources().getColor(
					R.color.register_white));
			btn_code.setTextColor(getActivity().getResources().getColor(
					R.color.white));

			break;
		// 删除
		case R.id.ll_menu2:
			et_num2.setText("");
			ll_num2.setVisibility(View.GONE);
			ll_add.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_menu3:
			et_num3.setText("");
			ll_num3.setVisibility(View.GONE);
			ll_add.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_menu4:
			et_num4.setText("");
			ll_num4.setVisibility(View.GONE);
			ll_add.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_menu5:
			et_num5.setText("");
			ll_num5.setVisibility(View.GONE);
			ll_add.setVisibility(View.VISIBLE);
			break;
		// 添加
		case R.id.ll_add:
			// The checks run from the bottom row up, so each tap reveals only the next row. With
			// only field 1 visible, only ll_num2 is shown. A row revealed in this tap isn't seen
			// by an earlier check. The add button hides once row 5 appears.
			if (ll_num4.getVisibility() == View.VISIBLE) {
				ll_num5.setVisibility(View.VISIBLE);
				ll_add.setVisibility(View.GONE);
			}
			if (ll_num3.getVisibility() == View.VISIBLE) {
				ll_num4.setVisibility(View.VISIBLE);
			}
			if (ll_num2.getVisibility() == View.VISIBLE) {
				isMore = true;
				ll_num3.setVisibility(View.VISIBLE);
			}
			if (et_num1.getVisibility() == View.VISIBLE) {
				isMore = true;
				ll_num2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_switch:

			// Flips the stored setting and the switch drawable together, reading the stored value
			// rather than the field.
			isNotice = SConfig.getNotice(getActivity());
			if (isNotice) {
				btn_switch.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.toggle_off));
				SConfig.putNotice(getActivity(), false);
				isNotice = false;
			} else {
				btn_switch.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.toggle_on));
				SConfig.putNotice(getActivity(), true);
				isNotice = true;
			}
			break;
		// 查询
		case R.id.btn_find:

			HashMap<String, Object> map = new HashMap<String, Object>();
			String numbers = "";
			// With the placeholder label still shown no period was picked, and no timeline
			// parameter is sent.
			if (tv_Number.getText().toString().trim().equals("请选择")) {

			} else if (isMore) {
				numbers = "&timelines=" + currIndex;
			} else {
				numbers = "&timeline=" + currIndex;
			}
			strHttp = "GetAluAcertBatch";
			// getNames also sets findName, so it must run before the record map is filled below.
			String keywords = getNames();
			// Returning here keeps the previous strPut and saves no record.
			if (keywords.length() == 0) {
				Tools.toast(getActivity(), "请填写查询信息!");
				return;
			}
			// For example, keywords "a|b", currIndex 2, isMore true and keywordType 2 give
			// "keywords=a%7Cb&timelines=2&keywordType=2".
			strPut = "keywords=" + keywords + numbers + "&keywordType=" + keywordType;

			map.put("name", findName);
			System.out.println("save--->" + findName);
			map.put("number", tv_Number.getText().toString().trim());
			map.put("type", keywordType);
			// With the switch off the query is sent but not remembered, so getRecord shows older
			// data.
			if (isNotice) {
				DatabaseAdapter adapter = new DatabaseAdapter(getActivity());
				adapter.updateRecordFinds(map);
				adapter.close();
			}
			// The request itself goes through the base class with code 3.
			NetworkConnect(3);
			break;
		default:
			// Any other id opens MainTab03 over this hidden fragment. The back stack entry lets
			// back return here.
			MainTab03 fTwo = new MainTab03();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction tx = fm.beginTransaction();
			tx.hide(this);
			tx.add(R.id.id_fragment_title, fTwo, "TWO");
			tx.addToBackStack(null);
			tx.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
					R.anim.in_from_left, R.anim.out_to_right);
			tx.commit();
			break;
		}
	}

	// 获取填写的值
	private String getNames() {
		// Joins the trimmed, non-empty fields in order with "|", skipping blanks: "a", "", " b "
		// gives "a|b". All blank gives "". The joined keywords are URL-encoded; findName keeps the
		// raw text.
		String names = "";
		String n1 = et_num1.getText().toString().trim();
		String n2 = et_num2.getText().toString().trim();
		String n3 = et_num3.getText().toString().trim();
		String n4 = et_num4.getText().toString().trim();
		String n5 = et_num5.getText().toString().trim();
		if (!Tools.isEmpty(n1))
			names = n1;
		if (!Tools.isEmpty(n2)) {
			if (!Tools.isEmpty(names)) {
				names = names + "|" + n2;
			} else {
				names = n2;
			}
		}
		if (!Tools.isEmpty(n3)) {
			if (!Tools.isEmpty(names)) {
				names = names + "|" + n3;
			} else {
				names = n3;
			}
		}
		if (!Tools.isEmpty(n4)) {
			if (!Tools.isEmpty(names)) {
				names = names + "|" + n4;
			} else {
				names = n4;
			}
		}
		if (!Tools.isEmpty(n5)) {
			if (!Tools.isEmpty(names)) {
				names = names + "|" + n5;
			} else {
				names = n5;
			}
		}
		// The raw text is kept before encoding, so the saved record splits back on "|" in
		// getRecord.
		findName = names;
		names = Tools.getUrlCode(names);
		return names;
	}

	/**
	 * This and the following lifecycle and menu overrides only log and defer to the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("onDestroyView");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		System.out.println("onCreateContextMenu");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		System.out.println("onCreateContextMenu");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		System.out.println("onContextItemSelected");
		return super.onContextItemSelected(item);
	}

	/**
	 * Returns the superclass animation unchanged after logging.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		System.out.println("onCreateAnimation");
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

}
