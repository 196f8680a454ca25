package com.norvenix.host;

import com.android.base.entity.User;
import com.android.common.communication.http.Parameters;
import com.android.common.service.HttpService;
import com.common.cache.UserCache;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/**
 * Starts the backend replacement once per test JVM, on the port of R.string.server, and puts a
 * User behind the licence check: login itself always ends at the expiry check, so tests of what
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
		return user;
	}
}
