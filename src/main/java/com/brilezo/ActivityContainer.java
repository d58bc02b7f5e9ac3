/*
 * Holds one shared activity list, created lazily by getInstance. Activities add themselves when
 * created, and deleteActivity removes only the last entry, once each time the static flag is
 * cleared.
 */
package com.brilezo;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ActivityContainer extends Application {

	private List<Activity> activityList = new LinkedList<Activity>();
	private static ActivityContainer instance;
	public static boolean isDeleteActivity = false;

	private ActivityContainer() {
	}

	// 单例模式中获取唯一的ActivityContainer实例
	public static ActivityContainer getInstance() {
		if (null == instance) {
			instance = new ActivityContainer();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public synchronized void deleteActivity() {
		// BaseActivity clears isDeleteActivity before calling, so a repeated call without that
		// reset removes nothing.
		if (!isDeleteActivity) {
			isDeleteActivity = true;
			int count = activityList.size() - 1;	
			if (count >= 0) {
				activityList.remove(count);
			}
		}
	}
}
