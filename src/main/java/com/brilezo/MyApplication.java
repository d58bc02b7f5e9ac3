package com.brilezo;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	/** 启动时服务器返回的版本信息 */
	public String updata;
	private static boolean netConnected;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void setNetConnected(boolean connected) {
		netConnected = connected;
	}
}
