package com.brilezo.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.brilezo.data.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLog(String msg) {
		Log.i("brilezo", msg);
	}

	public static void Syso(String msg) {
		System.out.println(msg);
	}

	/** 判断是否有可用网络 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static int px2sp(float pxValue) {
		return (int) (pxValue / SConfig.screen_scaledDensity + 0.5f);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 全为数字 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/** UTF-8编码 */
	public static String getUrlCode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** 保存新闻列表的刷新时间 */
	public static void setRefreashTime(Context context, int newsType) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		PreferenceUtil.write(context, "refreash_" + newsType, time);
	}

	public static String getRefreashTime(Context context, int newsType) {
		return PreferenceUtil.readString(context, "refreash_" + newsType);
	}
}
