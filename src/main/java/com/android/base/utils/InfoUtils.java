/*
 * Checks that external storage is mounted and builds the app's download folder under its external
 * files directory, throwing DeviceException when storage is not mounted.
 */
package com.android.base.utils;

import android.content.Context;
import android.os.Environment;

import com.android.base.exception.DeviceException;

import java.io.File;

/**
 * Device storage.
 */
public class InfoUtils {

	public static boolean isAvailableExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The download folder (created if missing), ending with "/". */
	public static String getDownLoadPath(Context context) throws DeviceException {
		if (!isAvailableExternalStorage()) {
			throw new DeviceException("存储卡不可用");
		}
		File dir = new File(context.getExternalFilesDir(null), "download");
		// mkdirs returns false when the folder already exists, so its result is not checked.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
