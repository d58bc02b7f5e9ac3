/*
 * Base activity with two hooks: Data() runs initData on a worker thread, and show() is called on
 * the main thread by QueryHandler. Each resume fills screen and device info through
 * LogoActivity.getWindowInfo while SConfig.screen_width is still 0. It also loads HttpTools.key
 * from the database while that key is empty. Resume and pause are reported to the analytics agent.
 */
package com.brilezo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.db.DatabaseAdapter;
import com.umeng.analytics.MobclickAgent;

public class QueryActivity extends FragmentActivity {

	protected ProgressDialog dialog;
	protected QueryHandler handler;
	private Thread th;
	/**
	 * Lets finishActivity act only once per instance.
	 */
	private boolean needDeleteActivity = true;

	/**
	 * Runs initData on a new thread with its own Looper, so code there may create handlers or
	 * toasts. The looper quits after initData, so Looper.loop() returns and the thread ends.
	 */
	public void Data() {

		th = new Thread() {
			public void run() {
				try {
					Looper.prepare();
					initData();
					Looper.myLooper().quit();
					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(e.toString());
				}
			}
		};
		th.start();
	}

	/**
	 * 界面加载前的网络请求获取数据，提供给下级类实现具体内容，包括网络请求判断
	 */
	public boolean initData() {
		return false;
	}

	/**
	 * 显示内容，提供给下级的activity实现显示具体内容，包括：显示内容，判断抛出异常等
	 */
	public void show() {
	}

	/**
	 * 关闭加载对话框
	 */
	public void dialogClose() {
		// Nulling the field makes later calls, one per handler message, do nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SConfig.screen_width == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			TelephonyManager tm = (TelephonyManager) QueryActivity.this
					.getSystemService(Context.TELEPHONY_SERVICE);
			WebView webview = new WebView(QueryActivity.this);
			LogoActivity.getWindowInfo(dm, tm, webview);
		}
		if (HttpTools.key == null || HttpTools.key.equals("")) {
			DatabaseAdapter adapter = new DatabaseAdapter(QueryActivity.this);
			HttpTools.key = adapter.query("des", "key");
			adapter.close();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialogClose();
		// Interrupts the loader thread started by Data(), if any.
		if (th != null) {
			th.interrupt();
			th = null;
		}
		handler = null;
	}

	/**
	 * Synchronized with the flag so repeated or concurrent calls remove this activity from
	 * ActivityContainer and finish it only once.
	 */
	public synchronized void finishActivity() {
		if (needDeleteActivity) {
			Log.d("finishActivity", "finish");
			needDeleteActivity = false;
			ActivityContainer.getInstance().deleteActivity();
			finish();
		}
	}
	
}
