/*
 * Splash screen that stores device identity and display values in SConfig, then moves startup
 * along through message codes on its handler. Code -1 checks connectivity and schedules 0, which
 * starts run on a worker thread. run fetches service info, fills the update, key and user fields,
 * saves login state and the key, then posts 2 to open the guide or the main screen. Failures post
 * 1 or 3, which end the process after a delay.
 */
package com.brilezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.common.UpdateManager;
import com.brilezo.db.DatabaseAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends Activity implements Runnable {

	private Handler handler = null;
	/**
	 * Read from preferences in initGuide; true sends startup to the guide screen instead of the
	 * main one.
	 */
	private boolean isFirstIn = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取应用程序的默认 Content-Type headers 和 User-Agent headers（必须在控件所在的线程中调用）
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		WebView webview = new WebView(this);
		getWindowInfo(dm, tm, webview); 
		initGuide();
		SConfig.screen_width = dm.widthPixels;
		SConfig.screen_height = dm.heightPixels;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Tools.showLog("请求服务器数据");
					new Thread(LogoActivity.this).start();
					break;
				case 1:
					Tools.toast(LogoActivity.this, "连接服务器失败!");
					// After the toast, code 3 ends the process two seconds later.
					handler.sendEmptyMessageDelayed(3, 2000);
					break;

				case 2:
					Intent intent = new Intent();
					if(isFirstIn) {
						intent.setClass(LogoActivity.this, GuideActivity.class);
					} else {
						intent.setClass(LogoActivity.this, MainActivity.class);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					finish();
					
					break;
				case 3:
					Process.killProcess(Process.myPid());
					break;
				case 4:
					Tools.toast(LogoActivity.this, "获取更新信息失败！");
					break;
				case -1:
				
					Tools.showLog("判断是否有可用网络");
					if (Tools.isConnectingToInternet(LogoActivity.this)) {
						MyApplication.setNetConnected(true);
						
						handler.sendEmptyMessageDelayed(0, 1000);
					} else {
						Tools.toast(LogoActivity.this, "网络不可用！");
						handler.sendEmptyMessageDelayed(3, 2000);
					}

					break;
				}
			}
		};
		// Startup begins with the connectivity check 100 ms after creation.
		handler.sendEmptyMessageDelayed(-1, 100);
	}
	
	/**
	 * 首次登陆
	 */
	public void initGuide(){
		SharedPreferences preferences = 
				getSharedPreferences("first_pref",Context.MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
	}
	
	@Override
	protected void onResume() {  
	    JPushInterface.onResume(this);  
	    super.onResume();
	}

	@Override  
	protected void onPause() {  
	    JPushInterface.onPause(this);  
	    super.onPause();  
	}  
	
	/**
	 * 获取屏幕信息
	 */
	public static void getWindowInfo(DisplayMetrics dm, TelephonyManager tm, WebView webview) {
		// Zero-size layout; here the view serves only to read the default user agent.
		webview.layout(0, 0, 0, 0);
		WebSettings set = webview.getSettings();
		SConfig.ua = set.getUserAgentString();
		SConfig.Simimei = tm.getSimSerialNumber();
		SConfig.imsi = tm.getSubscriberId();// 获取IMSI
		SConfig.imei = tm.getDeviceId();// 获取系列号
		Tools.showLog("imei = " + SConfig.imei);
		Tools.showLog("imsi = " + SConfig.imsi);
		// The device id, SIM serial and subscriber id are appended to the user agent, separated by
		// ||.
		SConfig.ua += "||" + SConfig.imei + "||" + SConfig.Simimei + "||"
				+ SConfig.imsi;
		Tools.showLog("ua = " + SConfig.ua);
		SConfig.screen_width = dm.widthPixels;
		SConfig.screen_height = dm.heightPixels;
		SConfig.screen_densityDpi = dm.densityDpi;
		SConfig.screen_scaledDensity = dm.scaledDensity;
		// Example: a 1080 by 1920 display gives 1920 / 1080, about 1.78.
		SConfig.screen_aspectRatio = (double) dm.heightPixels
				/ (double) dm.widthPixels;
		Tools.showLog("屏幕宽度：" + SConfig.screen_width);
		Tools.showLog("屏幕高度：" + SConfig.screen_height);
		Tools.showLog("屏幕密度：" + SConfig.screen_densityDpi);
		Tools.showLog("缩放比例：" + SConfig.screen_scaledDensity);
		Tools.showLog("屏幕高宽比：" + SConfig.screen_aspectRatio);
		// 25 scaled pixels; with a scaledDensity of 3.0 this gives 75.
		SConfig.screen_notification_height = (int) (25.0 * SConfig.screen_scaledDensity);
		// Build.VERSION.SDK holds the API level as a string, which is parsed to an int here.
		SConfig.sdkVersion = Integer.valueOf(Build.VERSION.SDK);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the splash screen ends the whole process and consumes the key.
			Process.killProcess(Process.myPid());
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void run() {
		// Runs on the worker thread started by code 0; the handler delivers its replies on the
		// main thread.
		MyApplication app = (MyApplication) getApplication();
		app.updata = HttpTools.httpGet("ServiceInfo.aspx?type=1&PhoneSequence=" + SConfig.imei);
		if (app.updata == null) {
			handler.sendEmptyMessage(1);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(app.updata);
				// A missing field throws JSONException, which posts code 4. Fields assigned before
				// that point keep their new values.
				UpdateManager.versionCode = Integer.valueOf(jsonObject.getString("AppVersion"));
				UpdateManager.downUrl = jsonObject.getString("Url");
				UpdateManager.upgradeInfo = jsonObject.getString("Remark");
				HttpTools.key = jsonObject.getString("Key");
				SConfig.userName = jsonObject.getString("LoginUserName");
				SConfig.userSex = jsonObject.getInt("Sex");
				SConfig.userRealName = jsonObject.getString("RealName");
				SConfig.oldName = SConfig.userName;
				// A name equal to the text null counts as no user; any other name saves the login
				// flag and the name.
				if (SConfig.userName != null && !SConfig.userName.equals("null")) {
					SharedPreferences settings = getSharedPreferences("login", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("isLogin", true);
					editor.putString("login_usn", SConfig.userName);
					editor.commit();
				}
				DatabaseAdapter adapter = new DatabaseAdapter(this);
				adapter.update("des", "key", HttpTools.key);
				adapter.close();
			} catch (JSONException e) {
				handler.sendEmptyMessage(4);
			}
			// Also reached after a parse error, so the toast for code 4 is followed a second later
			// by the next screen.
			handler.sendEmptyMessageDelayed(2, 1000);
		}
		
	}

}
