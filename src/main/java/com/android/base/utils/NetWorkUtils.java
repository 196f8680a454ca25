/*
 * Keeps a process-wide flag for whether a connected network is active. It stays false until
 * setNetworkState is first called and is only as current as the last call.
 */
package com.android.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Network state, refreshed by setNetworkState.
 */
public class NetWorkUtils {

	public static AtomicBoolean IS_AVAILABLE_NETWORK = new AtomicBoolean(false);

	public static void setNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		IS_AVAILABLE_NETWORK.set(info != null && info.isConnected());
	}
}
