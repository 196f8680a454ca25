/*
 * Writes error-level messages to the system log under one fixed tag.
 */
package com.android.base.utils;

import android.util.Log;

/**
 * Logging.
 */
public class UtilsLog {

	public static void e(String message) {
		Log.e("UtilsLog", message);
	}
}
