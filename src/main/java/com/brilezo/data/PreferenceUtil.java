/*
 * Writes and reads string values in the private "yh_app" preferences file; readString returns an
 * empty string for a key that was never written.
 */
package com.brilezo.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	public static void write(Context mContext, String key, String value) {
		SharedPreferences pr = mContext.getSharedPreferences("yh_app", 0);
		pr.edit().putString(key, value).commit();
	}

	public static String readString(Context mContext, String key) {
		SharedPreferences pr = mContext.getSharedPreferences("yh_app", 0);
		return pr.getString(key, "");
	}
}
