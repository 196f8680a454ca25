package com.norvenix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.android.base.entity.User;
import com.android.common.communication.http.Parameters;
import com.android.common.service.HttpService;
import com.common.cache.AppCache;
import com.common.cache.UserCache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Starts the backend replacement once per test JVM, on the port of R.string.server, and puts a
 * User (and the domain) behind the licence check: login itself always ends at the expiry check, so tests of what
 * lies behind it take the token that the server issued over the wire.
 */
public final class Backend {

	public static final String URL = "http://127.0.0.1:18080/";
	private static BackendServer server;

	public static synchronized void start() throws Exception {
		if (server == null) {
			server = BackendServer.start(18080);
		}
	}

	public static User login() throws Exception {
		start();
		Map<String, String> p = new HashMap<String, String>();
		p.put("userName", "student");
		p.put("password", "e10adc3949ba59abbe56e057f20f883e");
		User user = new User();
		HttpService.instance().loadNetWorkData(new Parameters(URL + "LOGIN?", p), user);
		UserCache.userEntity = user;
		UserCache.userIsLogin = true;
		// As login does right after it: the download and stream prefixes.
		HttpService.instance().loadNetWorkData(new Parameters(URL + "DOMAIN?", null), AppCache.DOMAIN);
		return user;
	}

	/**
	 * Waits for a showing alert with this message and returns the newest: MainActivity's upgrade
	 * check may show its prompt at any time, so the latest dialog is not always the one meant.
	 */
	public static AlertDialog dialog(final String message) throws Exception {
		final AlertDialog[] found = new AlertDialog[1];
		await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d instanceof AlertDialog
						&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Runs the main looper until done holds: loads run on worker threads and post back to it.
	 */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
