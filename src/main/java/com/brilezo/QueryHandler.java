/*
 * Routes worker-thread result codes to the activity on the thread that created the handler. It
 * toasts codes -1, 1 and 2, then closes the base dialog, records the code in tag and calls show().
 */
package com.brilezo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;

public class QueryHandler extends Handler {

	/**
	 * Code of the message being handled; show() reads it to pick its case.
	 */
	public int tag;
	Activity activity;

	public QueryHandler(QueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		System.out.println("handlerMessage: " + msg.what);
		switch (msg.what) {
		case -1:
			Tools.toast(activity, SConfig.error);
			break;
		case 1:
			Tools.toast(activity, "查询无结果");
			break;
		case 2:
			Tools.toast(activity, "获取的数据不正确，解析失败");
			break;
		}
		if (activity instanceof QueryActivity) {
			((QueryActivity) activity).dialogClose();
			tag = msg.what;
			((QueryActivity) activity).show();
		}
	}

}
