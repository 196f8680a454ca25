package com.android.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loading and saving images.
 */
public class BitmapUtils {

	/** The image at path, or null when it is missing or unreadable. */
	public static Bitmap loadLocalImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Saves the bytes at url into dest. */
	public static void saveNetworkBitmapToFile(String url, File dest) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			conn.disconnect();
		}
	}
}
