/*
 * Stand-in for the study platform's backend, which can't be had here: a small working replacement on
 * the JDK HttpServer. It logs users in, issues tokens, and answers the app's endpoints, files, config XML
 * and playlists from backend-data.json, keeping plans and play history in memory.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The backend replacement. Every request runs on the server's one dispatcher thread, so the data needs
 * no locking. Each start reads the data file afresh.
 */
public class BackendServer implements HttpHandler {

	/** A 1x1 PNG, served for every image. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private final HttpServer server;
	private final JSONObject data;
	/** Issued token -> user record. */
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	/** Request path -> bytes, for the generated files, config XML and playlists. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The next id for a new plan or history entry. */
	private int nextId = 1000;

	private BackendServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(read(), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		files.put("/files/logo.png", PNG);
		files.put("/files/upgrade.apk", blob(8192, 13));
		JSONArray rs = data.getJSONArray("resources");
		for (int i = 0; i < rs.length(); i++) {
			String id = rs.getJSONObject(i).getString("id");
			String t = rs.getJSONObject(i).getString("type");
			files.put("/files/img/" + id + ".png", PNG);
			String x;
			if ("2".equals(t)) {
				x = "<mp4>";
				for (String q : new String[] { "dq", "pq", "gq" }) {
					String f = "video/" + id + "_" + q + ".mp4";
					x += "<" + q + ">" + f + "</" + q + ">";
					files.put("/files/" + f, blob(4096 + i, i));
				}
				x += "</mp4><m3u8><m3u8>video/" + id + ".m3u8</m3u8></m3u8>";
				files.put("/hls/video/" + id + ".m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n"
						+ id + "_0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
			} else {
				String f = "1".equals(t) ? "map/" + id + ".json" : "book/" + id + ".epub";
				String e = "1".equals(t) ? "json" : "book", k = "1".equals(t) ? "json" : "epub";
				x = "<" + e + "><" + k + ">" + f + "</" + k + "></" + e + ">";
				files.put("/files/" + f, blob(3072 + i, i));
			}
			files.put("/config/" + id + ".xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resource>" + x
					+ "</resource>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Starts a server on 127.0.0.1 at the port (0: any free one). */
	public static BackendServer start(int port) throws IOException {
		try {
			BackendServer b = new BackendServer(port);
			b.server.start();
			return b;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** "http://127.0.0.1:<port>", no trailing slash. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("backend at " + start(Integer.getInteger("backend.port", 18080)).baseUrl());
	}

	/** The data file: from the class path, else next to this source. */
	private static byte[] read() throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("backend-data.json");
		if (in == null) {
			in = new FileInputStream(new File("stubs/server/backend/backend-data.json"));
		}
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** Some bytes standing for a downloadable file. */
	private static byte[] blob(int size, int seed) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) {
			b[i] = (byte) (i * 7 + seed);
		}
		return b;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] b = files.get(path);
			if (b != null || path.startsWith("/files/") || path.startsWith("/hls/") || path.startsWith("/config/")) {
				file(ex, b, path);
			} else {
				Map<String, String> p = params(ex.getRequestURI().getRawQuery());
				p.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
				Object o = answer(path.substring(1), p);
				if (o instanceof Integer) {
					ex.sendResponseHeaders((Integer) o, -1);
				} else {
					byte[] j = o.toString().getBytes(StandardCharsets.UTF_8);
					ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					ex.sendResponseHeaders(200, j.length);
					ex.getResponseBody().write(j);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	private static Map<String, String> params(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	/** Serves a file whole, or the part a Range header asks for (206); HEAD gets the headers alone. */
	private static void file(HttpExchange ex, byte[] b, String path) throws IOException {
		if (b == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", path.endsWith(".png") ? "image/png" : path.endsWith(".xml") ? "text/xml; charset=utf-8"
				: path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream");
		h.set("Accept-Ranges", "bytes");
		int from = 0, to = b.length - 1, code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] ft = range.substring(6).trim().split("-", -1);
			if (ft[0].isEmpty()) {
				from = Math.max(0, b.length - Integer.parseInt(ft[1]));
			} else {
				from = Integer.parseInt(ft[0]);
				to = ft[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ft[1]));
			}
			if (from > to) {
				h.set("Content-Range", "bytes */" + b.length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			h.set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
			code = 206;
		}
		int n = to - from + 1;
		if ("HEAD".equals(ex.getRequestMethod())) {
			h.set("Content-Length", String.valueOf(n));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, n);
		ex.getResponseBody().write(b, from, n);
	}

	/** The answer to an endpoint: a JSON object, or an HTTP status with no body. */
	private Object answer(String name, Map<String, String> p) throws JSONException {
		JSONObject r = new JSONObject().put("status", "0");
		switch (name) {
		case "LOGIN":
			return login(p);
		case "DOMAIN":
			return new JSONObject().put("other", baseUrl() + "/files/").put("m3u8", baseUrl() + "/hls/");
		case "UPGRADE":
			String v = data.getString("version");
			return r.put("version", v).put("url", baseUrl() + "/files/upgrade.apk")
					.put("upgrade", newer(v, p.get("version")) ? "1" : "0");
		}
		final JSONObject u = tokens.get(p.get("token"));
		if (u == null) {
			return 401;
		}
		final String uid = u.getString("user_id"), unit = u.getString("unit_id");
		switch (name) {
		case "COMPANY_INFO":
			return r.put("pad_logo", baseUrl() + "/files/logo.png").put("footer_array", u.getJSONArray("footer_array"))
					.put("unit_id", unit).put("unit_alias", u.getString("unit_alias"));
		case "loadResourceType":
			return r.put("type", data.getJSONArray("types"));
		case "loadRecommendLabel":
			return r.put("label", data.getJSONArray("labels"));
		case "loadMarketCategory":
			return r.put("category", data.getJSONArray("categories"));
		case "loadRecommend":
			final String label = "," + p.get("type") + ",";
			return r.put("resource", resources(p, o -> level(o, p) && ("," + o.optString("labels") + ",").contains(label)));
		case "loadRank":
			final String type = p.get("type");
			List<JSONObject> l = select(data.getJSONArray("resources"), o -> level(o, p)
					&& (type == null || type.isEmpty() || type.equals(o.optString("type"))));
			l.sort((a, b) -> b.optInt("hits") - a.optInt("hits"));
			return r.put("resource", res(page(l, p)));
		case "loadResourceByColumnId":
			return r.put("resource", resources(p, o -> level(o, p) && o.optString("col").equals(p.get("columnId"))));
		case "loadResourceDataFromColumns":
			final List<String> cols = Arrays.asList(String.valueOf(p.get("columns")).split(","));
			return r.put("resource", resources(p, o -> cols.contains(o.optString("col")) && has(o, p.get("keyword"))));
		case "loadSearchResult":
			return r.put("resource", resources(p, o -> has(o, p.get("keyword")) && related(o, p)));
		case "loadOpinion":
			return r.put("opinion_list", new JSONArray(page(select(data.getJSONArray("opinions"), o -> scope(o, p)), p)));
		case "loadOpinionCategory":
			return r.put("column_list", new JSONArray(select(data.getJSONArray("columns"), o -> scope(o, p))));
		case "loadCompanyPlan":
		case "loadPersonPlan":
			final String key = name.contains("Company") ? "unit" : "user", owner = name.contains("Company") ? unit : uid;
			JSONArray ps = new JSONArray();
			for (JSONObject o : page(select(data.getJSONArray("plans"), o -> owner.equals(o.optString(key))
					&& o.optString("state").equals(p.get("state"))), p)) {
				ps.put(plan(o));
			}
			return r.put("plan", ps);
		}
		JSONArray plans = data.getJSONArray("plans");
		int i = plan(plans, p.get("planId"), u);
		JSONObject found = i < 0 ? null : plans.getJSONObject(i);
		final JSONObject pl = found != null && (found.has("unit") == name.contains("Company")
				|| name.equals("saveResourceAddToPlan")) ? found : null;
		switch (name) {
		case "loadCompanyPlanResource":
		case "loadPersonPlanResource":
			if (pl == null) {
				return 404;
			}
			List<JSONObject> cs = select(pl.getJSONArray("courses"), o -> pl.has("unit")
					? o.optString("ctype").equals(p.get("ctype"))
					: ("100".equals(o.optString("schedule")) ? "1" : "2").equals(p.get("state")));
			JSONArray a = new JSONArray();
			for (JSONObject c : page(cs, p)) {
				a.put(out(resource(c.getString("id"))).put("schedule", c.optString("schedule", "0")));
			}
			return r.put("courses", a);
		case "deleteCompanyPlan":
		case "deletePersonPlan":
			if (pl == null) {
				return 404;
			}
			plans.remove(i);
			return r;
		case "savePlan":
			String id = String.valueOf(nextId++);
			plans.put(new JSONObject().put("planId", id).put("user", uid).put("state", "1").put("title", p.get("title"))
					.put("startTime", p.get("startTime")).put("endTime", p.get("endTime")).put("courses", new JSONArray()));
			return r.put("planId", id);
		case "saveResourceAddToPlan":
			if (pl == null) {
				return 404;
			}
			for (String c : String.valueOf(p.get("courseIds")).split(",")) {
				JSONObject re = resource(c);
				if (re == null) {
					return 404;
				}
				if (select(pl.getJSONArray("courses"), o -> o.optString("id").equals(re.optString("id"))).isEmpty()) {
					pl.getJSONArray("courses").put(new JSONObject().put("id", re.getString("id")).put("schedule", "0"));
				}
			}
			return r;
		case "loadResourceDetail":
			JSONObject re = resource(p.get("id"));
			if (re == null) {
				return 404;
			}
			JSONObject d = out(re).put("status", "0").put("source", "0").put("position", "");
			for (JSONObject h : select(data.getJSONArray("history"), o -> uid.equals(o.optString("user")))) {
				if (h.getString("res").equals(re.getString("id"))) {
					d.put("position", h.optString("position"));
				}
			}
			return d;
		case "loadRecently":
			JSONArray hs = new JSONArray();
			List<JSONObject> mine = select(data.getJSONArray("history"), o -> uid.equals(o.optString("user")));
			for (int k = mine.size() - 1; k >= 0; k--) {
				JSONObject h = mine.get(k), o = out(resource(h.getString("res")));
				hs.put(new JSONObject().put("id", h.getString("id")).put("title", o.optString("title"))
						.put("coursewareId", h.getString("res")).put("subType", o.optString("type"))
						.put("position", h.optString("position")).put("resourceUrl", o.optString("resourceUrl")));
			}
			return r.put("history", hs);
		case "loadIdOfPlayHistory":
		case "submitRecod":
			JSONObject h = history(uid, p.get(name.equals("submitRecod") ? "id" : "subId"));
			if (h == null) {
				return 404;
			}
			String pos = p.get("postion");
			if (pos != null && !pos.isEmpty()) {
				h.put("position", pos);
			}
			if (p.containsKey("percent")) {
				h.put("percent", p.get("percent"));
			}
			return r.put("id", h.getString("id"));
		}
		return 404;
	}

	/** LOGIN: status 1 no such user, 2 wrong password; right ones get the record, a new token, and expired. */
	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONArray us = data.getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			JSONObject u = us.getJSONObject(i);
			if (u.getString("userName").equals(p.get("userName"))) {
				if (!u.getString("password").equalsIgnoreCase(String.valueOf(p.get("password")))) {
					return new JSONObject().put("status", "2");
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, u);
				JSONObject r = new JSONObject().put("status", "0").put("token", token).put("regUserStatus", "2")
						.put("userExpriedTime", data.getString("expired"));
				for (String k : new String[] { "user_id", "userName", "slevel", "unit_id", "unit_alias" }) {
					r.put(k, u.getString(k));
				}
				return r;
			}
		}
		return new JSONObject().put("status", "1");
	}

	/** True when version a is above version b, comparing dotted numbers. */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(x, i) - num(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int num(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JSONObject> select(JSONArray a, Predicate<JSONObject> keep) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			if (keep.test(a.getJSONObject(i))) {
				l.add(a.getJSONObject(i));
			}
		}
		return l;
	}

	/** The page pageNo (from 1) of pageSize items (default 20). */
	private static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
		int no = Math.max(1, num(new String[] { String.valueOf(p.get("pageNo")) }, 0));
		int size = p.get("pageSize") == null ? 20 : num(new String[] { p.get("pageSize") }, 0);
		int from = Math.min(l.size(), (no - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	private JSONArray resources(Map<String, String> p, Predicate<JSONObject> keep) throws JSONException {
		return res(page(select(data.getJSONArray("resources"), keep), p));
	}

	private JSONArray res(List<JSONObject> l) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) {
			a.put(out(o));
		}
		return a;
	}

	/** A resource as the app reads it: with coursewareId, thumbnail and config XML URLs. */
	private JSONObject out(JSONObject o) throws JSONException {
		String id = o.getString("id");
		return new JSONObject(o.toString()).put("coursewareId", id).put("imageUrl", baseUrl() + "/files/img/" + id + ".png")
				.put("resourceUrl", baseUrl() + "/config/" + id + ".xml");
	}

	/** A resource by its id, or by the id of a history entry of it. */
	private JSONObject resource(String id) throws JSONException {
		for (JSONObject o : select(data.getJSONArray("resources"), o -> o.optString("id").equals(id))) {
			return o;
		}
		for (JSONObject o : select(data.getJSONArray("history"), o -> o.optString("id").equals(id))) {
			return resource(o.getString("res"));
		}
		return null;
	}

	/** The user's history entry with this id or for this resource; a new one if none, null for no resource. */
	private JSONObject history(String uid, String id) throws JSONException {
		JSONArray a = data.getJSONArray("history");
		for (JSONObject o : select(a, o -> uid.equals(o.optString("user")))) {
			if (o.getString("id").equals(id) || o.getString("res").equals(id)) {
				return o;
			}
		}
		JSONObject re = resource(id);
		if (re == null) {
			return null;
		}
		JSONObject h = new JSONObject().put("id", String.valueOf(nextId++)).put("user", uid)
				.put("res", re.getString("id")).put("position", "");
		a.put(h);
		return h;
	}

	/** Index of the plan with this id that the user sees (own, or the unit's), else -1. */
	private static int plan(JSONArray plans, String id, JSONObject u) throws JSONException {
		for (int i = 0; i < plans.length(); i++) {
			JSONObject o = plans.getJSONObject(i);
			if (o.getString("planId").equals(id) && (u.getString("user_id").equals(o.optString("user"))
					|| u.getString("unit_id").equals(o.optString("unit")))) {
				return i;
			}
		}
		return -1;
	}

	/** A plan as the app reads it, with its counts, progress, year and days left worked out. */
	private static JSONObject plan(JSONObject o) throws JSONException {
		JSONObject r = new JSONObject(o.toString());
		r.remove("courses");
		JSONArray cs = o.getJSONArray("courses");
		int done = select(cs, c -> "100".equals(c.optString("schedule"))).size();
		r.put("selNum", String.valueOf(cs.length())).put("finishNum", String.valueOf(done))
				.put("schedule", String.valueOf(cs.length() == 0 ? 0 : done * 100 / cs.length()))
				.put("year", o.getString("startTime").split("-")[0]);
		for (String k : new String[] { "isQuota", "isStudy", "htype", "score", "isTarget" }) {
			r.put(k, o.optString(k, "0"));
		}
		long left = 0;
		try {
			left = (new SimpleDateFormat("yyyy-M-d").parse(o.getString("endTime")).getTime()
					- System.currentTimeMillis()) / 86400000L + 1;
		} catch (java.text.ParseException e) {
			// left stays 0
		}
		return r.put("lastDay", String.valueOf(Math.max(0, left)));
	}

	/** Resource level within the userLevel sent (no userLevel: all). */
	private static boolean level(JSONObject o, Map<String, String> p) {
		String l = p.get("userLevel");
		return l == null || l.isEmpty() || o.optInt("level", 1) <= Integer.parseInt(l);
	}

	/** Title contains the keyword (none or empty: all). */
	private static boolean has(JSONObject o, String keyword) {
		return keyword == null || o.optString("title").contains(keyword);
	}

	/** Related search: of the type sent, not the id sent, sharing a word of the title sent. */
	private static boolean related(JSONObject o, Map<String, String> p) {
		String type = p.get("type"), id = p.get("id"), title = p.get("title");
		if (type != null && !type.equals(o.optString("type")) || id != null && id.equals(o.optString("id"))) {
			return false;
		}
		if (title == null) {
			return true;
		}
		List<String> words = Arrays.asList(o.optString("title").split("\\s+"));
		for (String w : title.split("\\s+")) {
			if (!w.isEmpty() && words.contains(w)) {
				return true;
			}
		}
		return false;
	}

	/** Opinion scope: 0 common, 1 the company_id sent, 2 the user_id sent. */
	private static boolean scope(JSONObject o, Map<String, String> p) {
		String s = o.optString("scope");
		return s.equals(p.get("opinion_scope")) && (!"1".equals(s) || o.optString("company_id").equals(p.get("company_id")))
				&& (!"2".equals(s) || o.optString("user_id").equals(p.get("user_id")));
	}
}
