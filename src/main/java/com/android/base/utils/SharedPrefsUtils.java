package com.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in one private preferences file.
 */
public class SharedPrefsUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("study_platform", Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	/** A null value removes the key. */
	public static void putValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
