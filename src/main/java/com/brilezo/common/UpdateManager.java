package com.brilezo.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.brilezo.R;
import com.brilezo.widget.SimpleConfirmDialog;

/**
 * 版本更新：versionCode、downUrl、upgradeInfo由启动页从服务器读取
 */
public class UpdateManager {

	public static int versionCode;
	public static String downUrl;
	public static String upgradeInfo;

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * @param showLatest 没有新版本时是否提示
	 */
	public void checkUpdate(boolean showLatest) {
		if (versionCode > getVersionCode()) {
			final SimpleConfirmDialog dialog = new SimpleConfirmDialog(mContext);
			dialog.setMessage(upgradeInfo);
			dialog.setOnPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AdDownloadManager(mContext).loadApk(downUrl, mContext.getString(R.string.app_name));
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (showLatest) {
			Tools.toast(mContext, "当前已是最新版本");
		}
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
