/*
 * Runs a chosen task on a new thread while a loading dialog shows; the task posts a result code to
 * handler. On the main thread, the handler shows a toast for the code, closes the dialog, stores
 * the code in tag and calls show, which subclasses override to refresh. Analytics page start and
 * end are reported on resume and pause.
 */
package com.brilezo;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;

import com.brilezo.common.LoadingDialog;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements OnClickListener{
	public LoadingDialog dialog;
	public int tag;
	public void show(){};
	public String message = null;
	
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 shows whatever text is in message. Codes not listed show no toast but still
			// close the dialog.
			switch (msg.what) {
			case 1:
				Tools.toast(getActivity(), message);
				break;
			case 2:
				Tools.toast(getActivity(), "获取的数据不正确，解析失败");
				break;
			case 3:
				Tools.toast(getActivity(), "查询无结果");
				break;
			case -1:
				Tools.toast(getActivity(), "连接服务器出错");
				break;
			}
			closeDialog();
			tag = msg.what;
			show();
		}
		
	};
	
	/**
	 * 放到新线程执行
	 * @param key 执行的方法
	 */
	public void NetworkConnect(final int key){
		initDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Keys 1 to 3 select one of the overridable tasks; any other key runs nothing.
				switch (key) {
				case 1:
					registerAndLogin();
					break;
				case 2:
					loginOut();
					break;
				case 3:
					initData();
					break;

				default:
					break;
				}
			}
		}).start();
		
	}
	
	public void goBack(){
		MainActivity.mRtBottom.setVisibility(View.VISIBLE);
		SConfig.isTrans = false;
		getActivity().onBackPressed();
	}
	
	/**
	 * 注册登录
	 */
	public void registerAndLogin(){
		
	}
	
	/**
	 * 登出
	 */
	public void loginOut(){
		
	}
	
	/**
	 * 请求网络数据
	 */
	public void initData(){
		
	}
	
	public void onClick(View v) {
		
	}
	
	/**
	 * 初始化加载对话框
	 */
	public void initDialog(){
		dialog = new LoadingDialog(getActivity());
		dialog.show();
	}
	
	public void closeDialog(){
		if (dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
}
