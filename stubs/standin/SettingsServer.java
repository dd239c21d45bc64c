/*
 * Stand-in for the app-settings server (the HTTP server of util/Constant's URLs): own code written
 * from the app's callers, JDK com.sun.net.httpserver on 127.0.0.1. The app reaches it through the
 * JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests come with
 * absolute URIs and are matched on the path whatever the host:
 * - .../AppSetting/GetAppSetting?username=NAME -> that user's stored settings JSON: USERNAME plus
 *   TOTALSETTING, ONLINESETTING, OFFLINESETTING, OTHERSETTING, DEMOLITIONALARM, OVERSPEEDALARM,
 *   ZONEALARM, POWEROFFALARM, STOCKSETTING, EXPIREDSETTING, WARNSETTING, SLEEPSETTING ("1"/"0",
 *   all "1" for a user with nothing stored)
 * - .../AppSetting/AddEditAppSetting?uploadString=JSON -> stores it (by its USERNAME) and answers
 *   "操作成功", or "操作失败" when it is no JSON object with a USERNAME
 * - .../versioninfo/config -> {"VER_NUMBER":..,"VER_NAME":..,"APP_URL":..}
 * Data: "version" and "settings" (user name -> settings object) of stubs/standin/center-data.json,
 * held in memory. Start: java standin.SettingsServer [port (0 = any free)] [data file].
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class SettingsServer {

	static final String[] KEYS = { "TOTALSETTING", "ONLINESETTING", "OFFLINESETTING", "OTHERSETTING",
			"DEMOLITIONALARM", "OVERSPEEDALARM", "ZONEALARM", "POWEROFFALARM", "STOCKSETTING", "EXPIREDSETTING",
			"WARNSETTING", "SLEEPSETTING" };

	private final HttpServer server;
	private final JSONObject version;
	private final Map<String, JSONObject> settings = new LinkedHashMap<String, JSONObject>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String file = args.length > 1 ? args[1] : CenterServer.DEFAULT_DATA;
		SettingsServer s = start(port, file);
		System.out.println("settings stand-in listening on 127.0.0.1:" + s.getPort());
	}

	public static SettingsServer start(int port) throws IOException {
		return start(port, CenterServer.DEFAULT_DATA);
	}

	/** Starts on 127.0.0.1 (port 0 = any free port), data from the file (or the classpath). */
	public static SettingsServer start(int port, String dataFile) throws IOException {
		return new SettingsServer(port, dataFile == null ? CenterServer.DEFAULT_DATA : dataFile);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private SettingsServer(int port, String dataFile) throws IOException {
		JSONObject d = JSON.parseObject(CenterServer.readData(dataFile));
		JSONObject v = d.getJSONObject("version");
		version = v != null ? v : new JSONObject();
		JSONObject st = d.getJSONObject("settings");
		if (st != null) {
			for (String name : st.keySet()) {
				settings.put(name, st.getJSONObject(name));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.endsWith("/GetAppSetting")) {
			String name = q.containsKey("username") ? q.get("username") : "";
			respond(ex, 200, "application/json", JSON.toJSONString(settingsOf(name)));
		} else if (path.endsWith("/AddEditAppSetting")) {
			respond(ex, 200, "text/plain", store(q.get("uploadString")) ? "操作成功" : "操作失败");
		} else if (path.endsWith("/versioninfo/config")) {
			JSONObject o = new JSONObject(true);
			o.put("VER_NUMBER", version.getString("VER_NUMBER"));
			o.put("VER_NAME", version.getString("VER_NAME"));
			o.put("APP_URL", version.getString("APP_URL"));
			respond(ex, 200, "application/json", JSON.toJSONString(o));
		} else {
			respond(ex, 404, "text/plain", "not found");
		}
	}

	private synchronized JSONObject settingsOf(String name) {
		JSONObject o = new JSONObject(true);
		o.put("USERNAME", name);
		JSONObject stored = settings.get(name);
		for (String k : KEYS) {
			String v = stored != null ? stored.getString(k) : null;
			o.put(k, v != null ? v : "1");
		}
		return o;
	}

	private synchronized boolean store(String upload) {
		if (upload == null) {
			return false;
		}
		try {
			JSONObject o = JSON.parseObject(upload);
			String name = o == null ? null : o.getString("USERNAME");
			if (name == null || name.isEmpty()) {
				return false;
			}
			settings.put(name, o);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null) {
			return m;
		}
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return m;
	}

	private static void respond(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
