/*
 * Process-wide mutable state kept in static fields: the last HTTP status and error text written by
 * HttpTools, the logged-in user, screen metrics, device identifiers and various flags. The put/get
 * pairs store two notification switches in the private "AuthoSharePreference" file; both read as
 * true until first written.
 */
package com.brilezo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilezo.fragment.NewsInfoFragment;

public class SConfig {

	/**
	 * Status of the most recent httpGet that got a response; 0 until one does.
	 */
	public static int code = 0;
	/**
	 * Body of the last non-200 httpPost2 response; a later successful call does not clear it.
	 */
	public static String codeInfo = null;

	/**
	 * httpGet sets the no-results text here on a 404 but does not reset it on success.
	 */
	public static String error = "";
	/** 用户名 */
	public static String userName, oldName, userRealName;
	public static int userSex;
	/** 邮箱 */
	public static String userMail;

	public static int screen_width, screen_height;
	public static int screen_notification_height;

	public static double screen_aspectRatio;
	public static int screen_densityDpi;
	public static double screen_scaledDensity;
	public static boolean loginOut = false;

	/**
	 * Sent as the User-Agent header by httpGet.
	 */
	public static String ua;

	public static Boolean noticeYes = false;

	public static NewsInfoFragment newsinfo = null;

	public static boolean isTrans = false;
	public static boolean isThird = false;

	public static String strMainOrder = "123450";

	public static String Simimei = null;
	public static String imei, imsi;

	public static int sdkVersion = 0;

	public static boolean toRemind = false;

	public static String APP_ID = "";

	/**
	 * commit() writes synchronously and returns whether the write reached storage.
	 */
	public static boolean putNotice(Context context, Boolean isNotice) {
		SharedPreferences pr = context.getSharedPreferences("AuthoSharePreference", 0);
		SharedPreferences.Editor pe = pr.edit();
		pe.putBoolean("isnotice", isNotice);
		return pe.commit();
	}

	public static Boolean getNotice(Context context) {
		SharedPreferences pr = context.getSharedPreferences("AuthoSharePreference", 0);
		return pr.getBoolean("isnotice", true);
	}

	public static boolean putJpush(Context context, Boolean isNotice) {
		SharedPreferences pr = context.getSharedPreferences("AuthoSharePreference", 0);
		SharedPreferences.Editor pe = pr.edit();
		pe.putBoolean("jpush", isNotice);
		return pe.commit();
	}

	public static Boolean getJpush(Context context) {
		SharedPreferences pr = context.getSharedPreferences("AuthoSharePreference", 0);
		return pr.getBoolean("jpush", true);
	}
}
