/*
 * Runs the home screen: a cycling banner, a keyword search box, and a five-button bottom bar.
 * Button 0 returns to the home content; buttons 1 to 4 swap fragments into a shared container.
 * Banner loading, search and push registration run off the main thread. They fill fields first
 * (the banner lists, jsonStr, msg), then send a code to the QueryHandler, which stores it in
 * handler.tag and calls show() on the main thread. currentIndex links the bar to mFragments: zero
 * means home is showing, and n above zero means mFragments.get(n - 1) is. Static views and flags
 * let FragmentVisible and FragmentGone toggle home and container, which onKeyDown reverses on
 * back.
 */
package com.brilezo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brilezo.adapter.TabAdapter;
import com.brilezo.common.HttpTools;
import com.brilezo.common.LoadingDialog;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.common.UpdateManager;
import com.brilezo.fragment.AboutFragment;
import com.brilezo.fragment.CarInfoFragment;
import com.brilezo.fragment.CollectionFragment;
import com.brilezo.fragment.LoginFragment;
import com.brilezo.fragment.MainTab02;
import com.brilezo.fragment.MainTab03;
import com.brilezo.fragment.NewsInfoFragment;
import com.brilezo.widget.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends QueryActivity implements View.OnClickListener {

	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;

	private FragmentPagerAdapter mAdapter;
	/**
	 * Four tab fragments in bottom-bar order: entry i belongs to bottom button i + 1, so the tab
	 * code reads it as currentIndex - 1.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	// 下面的图片列表
	private LinearLayout mTabBtnWeixin;
	private LinearLayout mTabBtnFrd;
	private LinearLayout mTabBtnAddress;
	private LinearLayout mTabBtnSettings;
	private LinearLayout mTabBtnAbout;

	// 显示内容的部分
	private static LinearLayout ll_content;
	/**
	 * Static, like ll_content and mRtBottom, so the static FragmentVisible and FragmentGone can
	 * reach them without an instance; initUi reassigns them, so they point at the views of the
	 * MainActivity that last ran initUi.
	 */
	private static LinearLayout ll_content_fragment;
	public static RelativeLayout mRtBottom;

	// 图标
	private ImageButton mWeixin;
	private ImageButton mFrd;
	private ImageButton mAddress;
	private ImageButton mSettings;
	private ImageButton mAbout;

	// 文字
	private TextView mTvWeixin;
	private TextView mTvfrd;
	private TextView mTvAddress;
	private TextView mTvSettings;
	private TextView mTvAbout;

	// 首页查询部分控件
	private EditText etNumber;
	/**
	 * Hides the ProgressDialog field of QueryActivity, so dialogClose() there never touches this
	 * one; show() dismisses it itself.
	 */
	private LoadingDialog dialog;
	/**
	 * Whole reply of the last search with results, written by searchInfo on a pool thread before
	 * it sends code 100, then handed to CarInfoFragment by show().
	 */
	private String jsonStr;

	// 顶部，滚动的
	private ImageCycleView mAdView;
	/**
	 * Banner picture URLs in the order Pic_1, Pic_2, Pic_3, with mADUrl holding the matching links
	 * at the same positions; onResume reloads while this list is empty.
	 */
	private ArrayList<String> mImageUrl = null;
	// 顶部，滚动的对应的URL
	private ArrayList<String> mADUrl = null;

	// 保存当前显示的tab
	private int currentIndex;
	private int beforeIndex;

	/**
	 * isFind is set while a search result is shown and isNewsInfo while a banner article is;
	 * onKeyDown calls FragmentGone when either is set, which clears both.
	 */
	public static boolean isFind;
	public static boolean isNewsInfo;
	/**
	 * Server message for code 3, written by the worker thread before it sends the code.
	 */
	private String msg;
	public static String baseUrl = "http://203.0.113.1:8080";
	/**
	 * Runs searchInfo and PutAlia off the main thread; shut down in onDestroy.
	 */
	ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5); // 创建线程池
	private static Toast mExitToast;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dialog = new LoadingDialog(this);
		System.out.println(Tools.px2sp(1080));
		initUi();
		// Created on the main thread inside onCreate, so the handler delivers codes sent from
		// worker threads on that thread.
		handler = new QueryHandler(this);
		// Code 102 makes show() run the update check once the handler processes it.
		handler.sendEmptyMessage(102);
		JPushInterface.resumePush(getApplicationContext());
	}
	
	/**
	 * Called on a pool thread after the push alias is set. It posts the device type and
	 * SConfig.imei (as both phone and push id). A null reply sends code 1, and a status other than
	 * 200 sends code 3 with the server's Msg. A 200 reply sends nothing, and JSON errors are only
	 * printed.
	 */
	public void PutAlia() {
		String url = HttpTools.baseUrl + "DeviceService.aspx"
				+ "?action=UpdateDevicePushInfo";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Dtype", "1");
			jsonObject.put("PhoneSequence", SConfig.imei);
			jsonObject.put("JpushSequence", SConfig.imei);
			String value = jsonObject.toString();
			String data = HttpTools.httpPost2(url, value);
			if (data == null) {
				handler.sendEmptyMessage(1);
			} else {
				JSONObject json = new JSONObject(data);
				if (json.getInt("Status") != 200) {
					msg = json.getString("Msg");
					handler.sendEmptyMessage(3);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run before onResume and show(), which use mAdView, both URL lists and the static views
	 * set here.
	 */
	public void initUi() {

		etNumber = (EditText) findViewById(R.id.et_number);

		// 上部分首页
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		mImageUrl = new ArrayList<String>();
		mADUrl = new ArrayList<String>();

		mIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
		mViewPager = (ViewPager) findViewById(R.id.id_pager);

		// tab
		mAdapter = new TabAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Keeps up to four pages on each side of the current one alive, so swiping does not
		// recreate them.
		mViewPager.setOffscreenPageLimit(4);
		// 设置ViewPager
		mIndicator.setViewPager(mViewPager, 0);

		// 初始化底部
		mTabBtnWeixin = (LinearLayout) findViewById(R.id.id_tab_bottom_weixin);
		mTabBtnFrd = (LinearLayout) findViewById(R.id.id_tab_bottom_friend);
		mTabBtnAddress = (LinearLayout) findViewById(R.id.id_tab_bottom_contact);
		mTabBtnSettings = (LinearLayout) findViewById(R.id.id_tab_bottom_setting);
		mTabBtnAbout = (LinearLayout) findViewById(R.id.id_tab_bottom_about);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_content_fragment = (LinearLayout) findViewById(R.id.ll_fragment);
		mRtBottom = (RelativeLayout) findViewById(R.id.ly_main_tab_bottom);


		mTvWeixin = (TextView) findViewById(R.id.tv_tab_bottom_weixin);
		mTvfrd = (TextView) findViewById(R.id.tv_tab_bottom_friend);
		mTvAddress = (TextView) findViewById(R.id.tv_tab_bottom_contact);
		mTvSettings = (TextView) findViewById(R.id.tv_tab_bottom_setting);
		mTvAbout = (TextView) findViewById(R.id.tv_tab_bottom_about);

		mWeixin = (ImageButton) findViewById(R.id.btn_tab_bottom_weixin);
		mFrd = (ImageButton) findViewById(R.id.btn_tab_bottom_friend);
		mAddress = (ImageButton) findViewById(R.id.btn_tab_bottom_contact);
		mSettings = (ImageButton) findViewById(R.id.btn_tab_bottom_setting);
		mAbout = (ImageButton) findViewById(R.id.btn_tab_bottom_about);

		// All five bottom buttons are routed to onClick.
		mTabBtnWeixin.setOnClickListener(this);
		mTabBtnFrd.setOnClickListener(this);
		mTabBtnAddress.setOnClickListener(this);
		mTabBtnSettings.setOnClickListener(this);
		mTabBtnAbout.setOnClickListener(this);

		// 初始化fragment的内容
		MainTab02 tab02 = new MainTab02();
		MainTab03 tab03 = new MainTab03();
		CollectionFragment tab04 = new CollectionFragment();
		AboutFragment tab05 = new AboutFragment();

		// 添加四个对象进集合
		if (mFragments.size() == 0) {
			mFragments.add(tab02);
			mFragments.add(tab03);
			mFragments.add(tab04);
			mFragments.add(tab05);
		}
		initExitToast();
	}

	/**
	 * Toast with a custom layout, shown on the first back press and cancelled on the second by
	 * onKeyDown.
	 */
	private void initExitToast() {
		mExitToast = new Toast(this);
		mExitToast.setView(LayoutInflater.from(this)
				.inflate(R.layout.toast, null));
		mExitToast.setDuration(Toast.LENGTH_SHORT);
	}

	/**
	 * Full-screen fragment mode: hides the home content and the bottom bar; used before a search
	 * result or banner article is added.
	 */
	public static void FragmentVisible() {
		ll_content.setVisibility(View.GONE);
		mRtBottom.setVisibility(View.GONE);
		ll_content_fragment.setVisibility(View.VISIBLE);
	}

	/**
	 * Like FragmentVisible but keeps the bottom bar, for the tab fragments.
	 */
	public void HideActivity() {
		ll_content.setVisibility(View.GONE);
		ll_content_fragment.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes FragmentVisible and clears both flags, so the next back press does not repeat it.
	 */
	public static void FragmentGone() {
		isFind = false;
		isNewsInfo = false;
		ll_content_fragment.setVisibility(View.GONE);
		ll_content.setVisibility(View.VISIBLE);
		mRtBottom.setVisibility(View.VISIBLE);
	}

	/**
	 * 底部tab的点击处理
	 */
	@Override
	public void onClick(View v) {
		// This transaction is shared by the cases that call showTab and committed after the
		// switch; the home case hides through its own transaction instead.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {

		case R.id.id_tab_bottom_weixin:
			// Home is not current when isDifferent(0) is true, so currentIndex is 1 to 4 and
			// currentIndex - 1 is a valid index; leaving button 3, for example, pauses and hides
			// mFragments.get(2).
			if (isDifferent(0)) {
				mFragments.get(currentIndex - 1).onPause();
				getSupportFragmentManager().beginTransaction()
						.hide(mFragments.get(currentIndex - 1)).commit();
				ll_content_fragment.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);
				beforeIndex = currentIndex;
				currentIndex = 0;
				mWeixin.setImageResource(R.drawable.home_press);
				mTvWeixin.setTextColor(getResources().getColor(
						R.color.login_blue));
			}
			break;
		case R.id.id_tab_bottom_friend:
			if (isDifferent(1)) {
				// Button n shows mFragments.get(n - 1); here button 1 shows index 0.
				HideActivity();
				showTab(0, transaction);
				currentIndex = 1;
				mFrd.setImageResource(R.drawable.query_press);
				mTvfrd.setTextColor(getResources().getColor(R.color.login_blue));
			}
			break;
		case R.id.id_tab_bottom_contact:
			// An empty user name or the literal "null" counts as logged out. In that case the tab
			// stays closed, toRemind is set, and the login screen starts. On return, onResume
			// opens this tab through goToLogin if a name is present.
			if (SConfig.userName.length() <= 0 || SConfig.userName.equals("null")) {
				SConfig.toRemind = true;
				Intent intent = new Intent(this, ToLoginActivity.class);
				startActivity(intent);
			} else {
				if (isDifferent(2)) {
					HideActivity();
					showTab(1, transaction);
					currentIndex = 2;
					mAddress.setImageResource(R.drawable.remind_press);
					mTvAddress.setTextColor(getResources().getColor(
							R.color.login_blue));
				}
			}
			break;
		case R.id.id_tab_bottom_setting:
			if (isDifferent(3)) {
				HideActivity();
				showTab(2, transaction);
				mSettings.setImageResource(R.drawable.star_press);
				mTvSettings.setTextColor(getResources().getColor(
						R.color.login_blue));
				currentIndex = 3;
			}
			break;
		case R.id.id_tab_bottom_about:
			if (isDifferent(4)) {
				HideActivity();
				showTab(3, transaction);
				mAbout.setImageResource(R.drawable.user_press);
				mTvAbout.setTextColor(getResources().getColor(
						R.color.login_blue));
				currentIndex = 4;
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Opens button 2 (mFragments index 1) without isDifferent. resetTabBtn greys the current
	 * button first, since the code below highlights the new one.
	 */
	public void goToLogin() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		resetTabBtn();
		HideActivity();
		showTab(1, transaction);
		currentIndex = 2;
		mAddress.setImageResource(R.drawable.remind_press);
		mTvAddress.setTextColor(getResources().getColor(R.color.login_blue));
		transaction.commit();
	}

	/**
	 * Reached through code 101 and needs currentIndex of at least 1, because it pauses and hides
	 * mFragments.get(currentIndex - 1). It then adds a LoginFragment to the container on the back
	 * stack. The bottom bar is hidden and SConfig.isTrans is set, so onKeyDown shows the bar again
	 * on back.
	 */
	public void Tologin() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		mFragments.get(currentIndex - 1).onPause();
		tx.hide(mFragments.get(currentIndex - 1));
		LoginFragment login = new LoginFragment();
		if (login.isAdded()) {
			login.onResume();
			login.show();
		} else {
			tx.add(R.id.id_fragment_title, new LoginFragment());
		}
		mRtBottom.setVisibility(View.GONE);
		SConfig.isTrans = true;
		tx.addToBackStack(null);
		tx.commit();
	}

	/**
	 * Pauses the fragment now shown (none on home). It resumes the target if already added, or
	 * else adds it to ft tagged with its index. showTabIndex then leaves only the target visible,
	 * and the caller commits ft.
	 */
	public void showTab(int index, FragmentTransaction ft) {
		if (currentIndex != 0) {
			mFragments.get(currentIndex - 1).onPause();
		}
		LoginFragment login = new LoginFragment();
		if (login.isAdded()) {
			login.onPause();
		}
		Fragment fragment = mFragments.get(index);
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			ft.add(R.id.id_fragment_title, fragment, index + "");
		}
		showTabIndex(index);
	}

	/**
	 * One transaction per fragment, each committed at once: idx is shown and every other entry
	 * hidden; idx 2 shows CollectionFragment and hides the other three.
	 */
	private void showTabIndex(int idx) {
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
	}

	/**
	 * 切换图片至暗色
	 */
	protected void resetTabBtn() {
		// Greys only the button of currentIndex, so it must run before currentIndex changes.
		switch (currentIndex) {
		case 0:
			mWeixin.setImageResource(R.drawable.home_unpress);
			mTvWeixin.setTextColor(getResources().getColor(R.color.register_white));
			break;
		case 1:
			mFrd.setImageResource(R.drawable.query_unpress);
			mTvfrd.setTextColor(getResources().getColor(R.color.register_white));
			break;
		case 2:
			mAddress.setImageResource(R.drawable.remind_unpress);
			mTvAddress.setTextColor(getResources()
					.getColor(R.color.register_white));
			break;
		case 3:
			mSettings.setImageResource(R.drawable.star_unpress);
			mTvSettings.setTextColor(getResources()
					.getColor(R.color.register_white));
			break;
		case 4:
			mAbout.setImageResource(R.drawable.user_unpress);
			mTvAbout.setTextColor(getResources().getColor(R.color.register_white));
			break;
		}
	}

	/**
	 * 判断和上一tab是否一样
	 */
	public boolean isDifferent(int index) {
		// True only when index differs from currentIndex; callers then highlight the new button
		// and set currentIndex themselves.
		boolean flag = false;
		if (index != currentIndex) {
			resetTabBtn();// 细节1：在真正切换的时候才调用resetTabBtn
			flag = true;
		}
		return flag;
	}

	/**
	 * Runs on the Data() worker thread. A 200 reply fills both lists in matching order and sends
	 * code 0, which shows the banner. A null reply sends 1, and another status sends 3 with Msg.
	 * Any exception sends 1, and no connection sends 4.
	 */
	@Override
	public boolean initData() {
		if (Tools.isConnectingToInternet(this)) {
			try {
				String data = HttpTools.httpGet("ADService", "GetBannerPic", "");
				if (data == null) {
					handler.sendEmptyMessage(1);
					return false;
				} else {
					JSONObject json = new JSONObject(data);
					if (json.getInt("Status") != 200) {
						msg = json.getString("Msg");
						handler.sendEmptyMessage(3);
						return false;
					} else {
						System.out.println(json.getString("Pic_3_Url") + "--->"
								+ json.getString("Pic_2_Url") + "-->"
								+ json.getString("Pic_1_Url"));
						mImageUrl.add(json.getString("Pic_1_Url"));
						mImageUrl.add(json.getString("Pic_2_Url"));
						mImageUrl.add(json.getString("Pic_3_Url"));
						mADUrl.add(json.getString("LinkUrl1"));
						mADUrl.add(json.getString("LinkUrl2"));
						mADUrl.add(json.getString("LinkUrl3"));
						handler.sendEmptyMessage(0);
					}
				}
			} catch (Exception e) {
				// Clearing drops entries added before the failure and keeps the list empty, so the
				// next onResume loads again.
				mImageUrl.clear();
				mADUrl.clear();
				handler.sendEmptyMessage(1);
				return false;
			}
		} else {
			handler.sendEmptyMessage(4);
		}
		return true;
	}

	// 滚动的广告部分的监听器
	private AD_ImageCycleViewListener mAdCycleViewListener = new AD_ImageCycleViewListener();

	/**
	 * Called on the main thread by QueryHandler with the message code in handler.tag. Codes -1, 1
	 * and 2 have no case here; the handler has already toasted them. Every code ends by dismissing
	 * the loading dialog opened by findInfo.
	 */
	@Override
	public void show() {
		switch (handler.tag) {
		case 0:
			mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
			// Registers SConfig.imei as the push alias; only response code 0 leads to reporting
			// the device to the server, and that runs on a pool thread.
			JPushInterface.setAliasAndTags(this, SConfig.imei ,null, new TagAliasCallback() {
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					if (responseCode == 0) {
						fixedThreadPool.execute(new Runnable() {
							public void run() {
								try {
									PutAlia();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			});
			break;
		case 100:
			// Marks the result screen as open so back closes it through FragmentGone.
			isFind = true;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// Hides home and bottom bar, then adds the result fragment with the saved jsonStr; its
			// back-stack entry lets back remove it.
			FragmentVisible();
			Bundle bundle = new Bundle();
			bundle.putString("jsonData", jsonStr);
			CarInfoFragment cf = new CarInfoFragment();
			cf.setArguments(bundle);
			transaction.add(R.id.id_fragment_title, cf, "carInfo");
			transaction.addToBackStack(null);
			transaction.commit();

			break;
		case 101:
			Tologin();
			break;
		case 3:
			// msg was set by the worker thread that sent code 3.
			Tools.toast(this, msg);
			break;
		case 4:
			Tools.toast(this, "网络异常");
			break;
		case 102:
			new UpdateManager(this).checkUpdate(false);
			break;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		// 滚动
		super.onResume();
		System.out.println("onresume-->main");
		// An empty list means no load has succeeded yet or the last one failed, so a new
		// background load starts.
		if (mImageUrl.size() == 0) {
			Data();
		}
		// The banner cycles only while the home content is visible.
		if (ll_content.getVisibility() == View.VISIBLE) {
			mAdView.startImageCycle();
		}
		// Set by onClick before the login screen starts and consumed once here.
		if (SConfig.toRemind) {
			SConfig.toRemind = false;
			if (SConfig.userName.length() <= 0 || SConfig.userName.equals("null")) {
			} else {
				goToLogin();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with startImageCycle in onResume; onDestroy calls it as well.
		mAdView.pushImageCycle();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdView.pushImageCycle();
		// Tasks already submitted still run; new ones are rejected.
		fixedThreadPool.shutdown();

	}

	/**
	 * 滚动的广告部分的监听类
	 */
	private class AD_ImageCycleViewListener implements
			ImageCycleView.ImageCycleViewListener {

		/**
		 * position indexes mADUrl, filled in the same order as mImageUrl, so a click opens the
		 * link of the clicked picture; an empty link does nothing.
		 */
		@Override
		public void onImageClick(int position, View imageView) {
			// 进入详情
			if (!Tools.isEmpty(mADUrl.get(position))) {
				// Stored in SConfig.newsinfo with isNewsInfo set, so back returns home through
				// FragmentGone.
				NewsInfoFragment newsFragment = new NewsInfoFragment();
				SConfig.newsinfo = newsFragment;
				isNewsInfo = true;
				FragmentVisible();
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				// 先隐藏当前活动的fragment
				if (getSupportFragmentManager().findFragmentById(
						R.id.id_fragment_title) != null) {
					transaction.hide(getSupportFragmentManager()
							.findFragmentById(R.id.id_fragment_title));
				}
				// The same link is passed as picUrl, time and url, with an empty title.
				Bundle bundle = new Bundle();
				bundle.putString("title", "");
				bundle.putString("picUrl", mADUrl.get(position));
				bundle.putString("time", mADUrl.get(position));
				bundle.putString("url", mADUrl.get(position));
				newsFragment.setArguments(bundle);
				transaction.add(R.id.id_fragment_title, newsFragment, "ad");
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}

		/**
		 * Draws each banner picture through the shared ImageLoader instance.
		 */
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	}

	/**
	 * A blank box does nothing; otherwise the loading dialog shows and searchInfo runs on the
	 * pool, and show() dismisses the dialog whatever code comes back.
	 */
	public void findInfo(View view) {
		if (etNumber.getText().toString().trim().length() > 0) {
			dialog.show();
			fixedThreadPool.execute(new Runnable() {
				public void run() {
					try {
						System.out.println("-->find");
						searchInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 查询并保存返回的信息
	 */
	public void searchInfo() {
		try {
			String searchName = etNumber.getText().toString().trim();
			// Numeric keywords are sent as typed; others pass through Tools.getUrlCode first.
			if (!Tools.isNumeric(searchName)) {
				searchName = Tools.getUrlCode(searchName);
			}
			String data = HttpTools.httpGet("RandomResultService",
					"GetAluAcert", "keyword=" + searchName);
			// Outcome codes: null reply -1, non-200 status 3 with Msg, empty List 1, any exception
			// 2, non-empty List 100.
			if (data == null) {
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject json = new JSONObject(data);
				if (json.getInt("Status") != 200) {
					msg = json.getString("Msg");
					handler.sendEmptyMessage(3);
				} else {
					JSONArray jsonArray = json.getJSONArray("List");
					if (jsonArray.length() == 0) {
						handler.sendEmptyMessage(1);
					} else {
						// Stored before code 100 is sent, so show() finds it when handling that
						// code.
						jsonStr = data;
						handler.sendEmptyMessage(100);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("-->解析错误");
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Back first closes a full-screen result or article. If SConfig.isTrans is set and isThird is
	 * not, it shows the bar and clears isTrans; otherwise it clears isThird. With back-stack
	 * entries, default handling pops one; with none, a second press within 2000 ms exits. Presses
	 * at 10000 and 11500 ms finish, while presses at 10000 and 12500 ms show the toast twice.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFind || isNewsInfo) {
				FragmentGone();
			}
			if (SConfig.isTrans && !SConfig.isThird) {
				mRtBottom.setVisibility(View.VISIBLE);
				SConfig.isTrans = false;
			} else {
				SConfig.isThird = false;
			}
			int num = getSupportFragmentManager().getBackStackEntryCount();
			if (num != 0) {
				flag = super.onKeyDown(keyCode, event);
			} else {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					// 否则弹出提示
					mExitToast.show();
					exitTime = System.currentTimeMillis();
				} else {
					mExitToast.cancel();
					finish();
				}
				// Back is consumed whether the toast shows or the activity finishes.
				flag = true;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
