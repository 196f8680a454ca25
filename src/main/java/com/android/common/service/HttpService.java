package com.android.common.service;

import com.android.common.communication.http.Parameters;
import com.android.common.exception.DataParseException;
import com.android.common.exception.HttpException;
import com.android.common.exception.HttpIOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Talks to the server: a request with parameters is a form POST (UTF-8), one without is a GET.
 * JSON answers are copied onto objects field by field, by name.
 */
public class HttpService {

	private static final HttpService INSTANCE = new HttpService();

	public static HttpService instance() {
		return INSTANCE;
	}

	/**
	 * GETs url and returns the answer as text.
	 */
	public String loadNetWorkData(String url) throws HttpException, HttpIOException {
		return request(url, null);
	}

	/**
	 * Sends the request; the answer is not read.
	 */
	public void loadNetWorkData(Parameters p) throws HttpException, HttpIOException {
		request(p.getUrl(), p.getParas());
	}

	/**
	 * Copies the fields of the JSON answer onto target.
	 */
	public void loadNetWorkData(Parameters p, Object target)
			throws HttpException, DataParseException, HttpIOException {
		loadNetWorkData(p, target, null, null, null);
	}

	/**
	 * The same as loadNetWorkData(p, target); the third argument is not read (callers pass null).
	 */
	public void loadNetWorkData(Parameters p, Object target, Object unused)
			throws HttpException, DataParseException, HttpIOException {
		loadNetWorkData(p, target);
	}

	/**
	 * Copies the top-level fields of the JSON answer onto holder and, when key is not null,
	 * appends the objects of the array under key to target, each a new instance of prototype's
	 * class. A missing array adds nothing.
	 */
	public <T> void loadNetWorkData(Parameters p, Object holder, String key, T prototype, List<T> target)
			throws HttpException, DataParseException, HttpIOException {
		String text = request(p.getUrl(), p.getParas());
		try {
			JSONObject json = new JSONObject(text);
			fill(json, holder);
			JSONArray array = key == null ? null : json.optJSONArray(key);
			if (array == null) {
				return;
			}
			List<T> list = new ArrayList<T>();
			for (int i = 0; i < array.length(); i++) {
				@SuppressWarnings("unchecked")
				T item = (T) prototype.getClass().getDeclaredConstructor().newInstance();
				fill(array.getJSONObject(i), item);
				list.add(item);
			}
			target.addAll(list);
		} catch (JSONException | ReflectiveOperationException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * Sets each non-static, non-final field of target (and of its superclasses) that the JSON
	 * object names: a String gets the value as text (an array or object as its JSON text), an
	 * int, long or boolean its parsed value. Fields of other types are left alone.
	 */
	private static void fill(JSONObject json, Object target) throws JSONException, IllegalAccessException {
		for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				String name = f.getName();
				if (!json.has(name) || (f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) {
					continue;
				}
				f.setAccessible(true);
				Class<?> type = f.getType();
				if (type == String.class) {
					f.set(target, json.isNull(name) ? null : json.get(name).toString());
				} else if (type == int.class) {
					f.setInt(target, json.getInt(name));
				} else if (type == long.class) {
					f.setLong(target, json.getLong(name));
				} else if (type == boolean.class) {
					f.setBoolean(target, json.getBoolean(name));
				}
			}
		}
	}

	private String request(String url, Map<String, String> params) throws HttpException, HttpIOException {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					String value = e.getValue() == null ? "" : e.getValue();
					body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(value, "UTF-8"));
				}
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpException(code);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				text.write(buf, 0, n);
			}
			in.close();
			return text.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpIOException(e);
		}
	}
}
