package com.android.common.communication.http;

import java.util.Map;

/**
 * A request: its URL and its form parameters (null means a GET).
 */
public class Parameters {

	private String url;
	private Map<String, String> paras;

	public Parameters(String url, Map<String, String> paras) {
		this.url = url;
		this.paras = paras;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParas() {
		return paras;
	}
}
