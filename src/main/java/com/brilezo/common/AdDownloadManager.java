package com.brilezo.common;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 交给系统下载管理器下载apk
 */
public class AdDownloadManager {

	private Context mContext;

	public AdDownloadManager(Context context) {
		this.mContext = context;
	}

	public void loadApk(String url, String name) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(name);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, name + ".apk");
		DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		dm.enqueue(request);
		Tools.toast(mContext, "开始下载" + name);
	}
}
