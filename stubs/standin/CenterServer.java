/*
 * Stand-in for the fleet center: a plain server that commands devices (GPS terminals in cars) and
 * serves their positions to the app. Own code written from the app's callers; plain Java SE and
 * fastjson. Data: stubs/standin/center-data.json, held in memory (write commands change only the
 * memory). Start: java standin.CenterServer [port (0 = any free)] [data file].
 *
 * ==== Wire between MainActivity and the center ====
 *
 * TCP to the address of the setting (MyApplication prefs `centerip` / `centerport`; default
 * Constant.TCPSERVERIP and Constant.TCPSERVERPORT). One JSON object a line, UTF-8, fastjson.
 *
 * Request (app -> center)
 *     {"cmd":1107,"args":["<s1>","<s2>",...,"<s18>"]}
 * args = the 18 strings of MainActivity.ClientSendBcCommData(cmd, s1..s18) in order; s1 = sub-code.
 * cmd is 1107, or 1160 for device instructions (s1 "0005").
 * Login (sent by MainActivity only): {"cmd":1107,"args":["1","<name>","<password>","",...]}
 *
 * Reply (center -> app), exactly one per request, in request order
 *     {"cmd":1107,"sub":"<s1 of the request>","ok":true,"count":2,"rows":[["..",".."],[..]],"text":""}
 * - ok false = refused; text says why (shown to the user where a screen shows a failure).
 * - rows: String[][]; count = number of rows. Absent/empty rows = count 0.
 * - login reply (sub "1") adds: "authority" ("0"/"1"/"2"), "depCode" (user's department code,
 *   "9999" for a personal user), "managerCode", "deps" (String[][] department rows ["", code, name],
 *   row 0 the user's own department, then all its sub-departments; a child's code = parent code + 4
 *   characters); rows = the car rows of the user's department and its sub-departments.
 *
 * Pushes (center -> app, not asked; "sub" tells them apart from replies)
 *     {"cmd":1107,"sub":"push","count":n,"rows":[car rows]}   new positions of cars the app watches
 *     {"cmd":1107,"sub":"alarm","count":n,"rows":[car rows]}  cars that just raised an alarm
 * The app watches the cars whose ids it last sent in "30" (s3 "A&B&") or found with "33".
 *
 * Rows per sub-code (s-numbers as in ClientSendBcCommData)
 * Car row = 36 strings: [1] dept code, [2] device id, [3] plate, [5] type (101,102,104,111,112),
 * [6] owner, [7] colour record "|colour|..." (31 fields), [8] state (101 online, 200 offline, 300 other,
 * 400 stock, 500 disarmed/expired, 600 sleep), [9] time "yyyy-MM-dd HH:mm:ss", [10] alarm code ("" none;
 * "020307" power off, "02030B" overspeed, "301" zone, "391" demolition), [11] lng, [12] lat (GPS),
 * [13] linked ids comma-joined ("" = not linked), [16] speed, [17] direction, [18] locate mode,
 * [21] version, [22] device state, [23] work mode, [30] mileage km, [34] dept name, [35] VIN; others "".
 * [18], [22], [23] and [10] use the codes of com.example.util.Util's decoders (its class comment):
 * [22] the codes of [8]; [23] 1 精准, 2 标准, 3 追车
 * ("" for wired devices); [18] 1 GPS, 2 base station, 3 both.
 * - "0"  rows = department rows ["",code,name] of all sub-departments of s11
 * - "2"  rows = car rows of department s11 only (page s4 index, s5 size)
 * - "30" rows = car rows of the ids in s3 ("A&B&")
 * - "32" rows = track points of device s3 with s11 <= time <= s12, time order, as car rows
 *        ([9] time, [11] lng, [12] lat, [16] speed, [17] direction)
 * - "33" rows = car rows under s11 (department and sub-departments) whose id, plate or owner contains s3;
 *        paged when s4 = "1" (s5 index, s6 size)
 * - "331" rows = car rows of department s11 whose id contains s3, paged (s4 "1", s5, s6)
 * - "34" rows = commands recorded for device s3: [deviceId, operator, content, state, time "yyyy-MM-dd HH:mm:ss"]
 * - "35" ok (stores the fence of the ids in s3); "36" ok (deletes); "37" rows = [[id, "1", areaType, area, centre]]
 *        with the formats of "35" (s5 areaType, s13 area, s14 centre), or [[id, "0", "", "", ""]] when none
 * - "38" rows = department rows ["",code,name] under s11 whose name contains s3
 * - "39" rows = [[12 counts]] for department s11 with its sub-departments, in the order of the array
 *        TongjiListener.getCarnums takes: total, online, offline, other, demolition, zone, power-off,
 *        overspeed, stock, expired, mileage, sleep
 * - "40" other, "41" online, "42" offline, "43" all, "44" stock, "45" expired, "441" sleep: car rows
 *        under s11, filtered by s3 if not empty, page s5 size s6
 * - "391" demolition, "392" alarm code s12, "46" over-mileage, "48" mileage: car rows likewise
 * - "47" ok; cmd 1160 "0005" ok (the command is recorded for "34")
 * - "50" ok/refused (binds device s3 to plate s12 etc.); "51" ok rows=[car row of device s3] when it is
 *        in department s11 and not bound; else ok false, text "nodata" | "binded" | "nodepart"
 * - "52" rows = [car row of device s3]
 * - "53" ok/refused; "55", "551", "63", "631" ok/refused
 * - "56" rows = [["yyyy-MM-dd", "km"]] per day of device s3 in s11..s12
 * - "58" rows = ["", id, title, content, asker, time]; s2 "1" = all questions, else those of s11;
 *        filtered by s3, paged (s5, s6)
 * - "59" rows = ["", text, replier, time] replies of question s11
 * - "60" ok (title s11, content s12, asker s13); "61" ok (question s11, text s12, replier s13)
 * - "62" text = ids bound to plate s12, each followed by "," (e.g. "M1,L2,"), "" when none
 * - "621" ok/refused
 *
 * Details this stand-in adds where the lines above leave them open
 * - Every reply carries cmd, sub, ok, count, rows (possibly []) and text; a push also has ok true.
 *   cmd 1160 is answered with cmd 1160, sub "0005". A line that is not a request gets
 *   {"cmd":0,"sub":"","ok":false,...,"text":"bad request"}; an unknown sub-code ok false "unknown".
 * - Failed login: ok false, text "用户名或密码错误". An empty s11 where a department is expected
 *   means the logged-in user's department.
 * - Paging: rows [index*size, index*size+size); a missing or non-numeric size means all rows.
 * - "2" with s2 "0" (the install picker) lists only the unbound devices (empty plate) of s11.
 * - "51": "in department s11" includes its sub-departments; "nodepart" = s11 is no known department.
 *   "50"/"621" refuse with "nodata" (unknown device), "binded" (device on another plate),
 *   "nodepart" (unknown department).
 * - "0", "38": all descendants in code order; "38" also matches s11 itself.
 * - "32", "56": s11/s12 are read as the digit groups year, month, day, hour, minute, second.
 * - "34": newest first. Content of a 1160 command: "定时回传:<v>秒" (201), "定距回传:<v>米" (206),
 *   "车机限速:<v>公里/小时" (306), "指令101"/"指令102", "工作模式:<name>[,每天定位n次][,间隔s秒]" (705;
 *   mode code 1 精准模式, 2 标准模式, 3 追车模式, other codes shown as they are, "V"/"" 不设置),
 *   "回传设置:<v>" (715); "47": "超里程设置:<km>公里". State "成功" for an online device, else
 *   "已发送". Operator = s16 (1160) or the logged-in user.
 * - "47" stores s11 as the over-mileage limit of the devices ("" clears it); "46" and count [10] are
 *   the cars whose mileage [30] is at or over their limit. "48" lists all cars.
 * - Binding sets dept s11, plate, colour record, owner, VIN; a stock device (400) becomes online
 *   (101). "55" with s15 "" keeps the VIN. Devices sharing a plate are linked: each one's [13] holds
 *   the others' ids ("" when alone). "621" binds s3 and s4's ids to plate s12 and unbinds the devices
 *   on that plate not among them. Unbinding ("63" by plate, "631" one device, "55" with empty
 *   plate) clears plate, owner, colour, VIN, links and alarm and puts the device in stock (400).
 * - "58" newest first, s3 matched in title or content; "59" oldest first; unknown question gives
 *   count 0. "60"/"61" refuse empty texts and unknown questions; question ids are "1","2",...
 * - Pushes: every standin.pushMillis ms (default 3000) each watched car that is online (10x) moves
 *   one step along its stored track (back from its last point, turning at either end), stamped
 *   now; the step is kept in its history for "32" and added to its mileage. One push line carries
 *   all moved cars. standin.alarmMillis ms (default 5/3 of pushMillis) after a login, one "alarm"
 *   push carries the first car in alarm under the user's department.
 * - Data file: times are stored relative to the loading day ([days ago, "HH:mm[:ss]"], seconds 30
 *   when left out); a car's report time [9] is "ago" minutes before loading (not before its last
 *   track point), at its last track point; "daily" = km per day, index = days ago. A car with no
 *   track has never reported: [9], [11], [12] stay "".
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CenterServer {

	public static final String DEFAULT_DATA = "stubs/standin/center-data.json";

	static class User {
		String name, password, authority, depCode, managerCode;
	}

	/** 轨迹点 */
	static class Pt {
		long t;
		double lng, lat;
		String speed, dir;

		Pt(long t, double lng, double lat, String speed, String dir) {
			this.t = t;
			this.lng = lng;
			this.lat = lat;
			this.speed = speed;
			this.dir = dir;
		}
	}

	static class Car {
		String[] r = new String[36];
		List<Pt> base = new ArrayList<Pt>(); // 载入的轨迹, 推送时沿它移动
		List<Pt> track = new ArrayList<Pt>(); // 历史轨迹 (含推送的位置)
		int step = -1, way = -1; // 在 base 中的位置和方向
		double km;
		double[] daily = new double[0];
		String limit = "";

		String id() {
			return r[2];
		}
	}

	static class Question {
		String id, title, content, asker, time;
		List<String[]> replies = new ArrayList<String[]>();
	}

	/** One client link. */
	class Conn implements Runnable {
		final Socket socket;
		final OutputStream out;
		final Timer timer = new Timer("standin-push", true);
		User user;
		List<String> watched = new ArrayList<String>();

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void send(String line) {
			byte[] b = (line + "\n").getBytes(StandardCharsets.UTF_8);
			synchronized (out) {
				try {
					out.write(b);
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			timer.cancel();
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			synchronized (conns) {
				conns.remove(this);
			}
		}

		@Override
		public void run() {
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					String line = pushPositions(Conn.this);
					if (line != null) {
						send(line);
					}
				}
			}, pushMillis, pushMillis);
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.trim().isEmpty()) {
						continue;
					}
					send(answer(this, line));
				}
			} catch (IOException ignored) {
			} finally {
				close();
			}
		}
	}

	private final ServerSocket serverSocket;
	private final List<Conn> conns = new ArrayList<Conn>();
	private final long pushMillis;
	private final long alarmMillis;
	private volatile boolean running = true;

	private final List<User> users = new ArrayList<User>();
	private final Map<String, String> deps = new LinkedHashMap<String, String>();
	private final List<Car> cars = new ArrayList<Car>();
	private final Map<String, String[]> fences = new LinkedHashMap<String, String[]>();
	private final List<String[]> orders = new ArrayList<String[]>();
	private final List<Question> questions = new ArrayList<Question>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String file = args.length > 1 ? args[1] : DEFAULT_DATA;
		CenterServer server = start(port, file);
		System.out.println("center stand-in listening on 127.0.0.1:" + server.getPort());
		synchronized (server) {
			while (server.running) {
				server.wait();
			}
		}
	}

	/** Starts the center on 127.0.0.1 (port 0 = any free port), data from the file (or the classpath). */
	public static CenterServer start(int port, String dataFile) throws IOException {
		return new CenterServer(port, dataFile == null ? DEFAULT_DATA : dataFile);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** A copy of the car row of the device, null when unknown; for tests. */
	public synchronized String[] carRow(String id) {
		Car c = car(id);
		return c == null ? null : c.r.clone();
	}

	/** The commands recorded for the device, oldest first: [id, operator, content, state, time]; for tests. */
	public synchronized List<String[]> commandsOf(String id) {
		List<String[]> l = new ArrayList<String[]>();
		for (String[] o : orders) {
			if (o[0].equalsIgnoreCase(id)) {
				l.add(o.clone());
			}
		}
		return l;
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		List<Conn> all;
		synchronized (conns) {
			all = new ArrayList<Conn>(conns);
		}
		for (Conn c : all) {
			c.close();
		}
		synchronized (this) {
			notifyAll();
		}
	}

	private CenterServer(int port, String dataFile) throws IOException {
		pushMillis = Long.parseLong(System.getProperty("standin.pushMillis", "3000"));
		alarmMillis = Long.parseLong(System.getProperty("standin.alarmMillis", String.valueOf(pushMillis * 5 / 3)));
		load(JSON.parseObject(readData(dataFile)));
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					try {
						Socket s = serverSocket.accept();
						Conn c = new Conn(s);
						synchronized (conns) {
							conns.add(c);
						}
						Thread t = new Thread(c, "standin-center-conn");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						if (!running) {
							return;
						}
					}
				}
			}
		}, "standin-center-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Reads the data file, or the same name from the classpath (beside this class or at its root). */
	static String readData(String dataFile) throws IOException {
		File f = new File(dataFile);
		InputStream in;
		if (f.isFile()) {
			in = new FileInputStream(f);
		} else {
			String name = f.getName();
			in = CenterServer.class.getResourceAsStream(name);
			if (in == null) {
				in = CenterServer.class.getResourceAsStream("/" + name);
			}
			if (in == null) {
				throw new IOException("no data file " + dataFile);
			}
		}
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bo.write(buf, 0, n);
			}
			return new String(bo.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- data

	private static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
	}

	private static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
	}

	private static long midnight(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** [days ago, "HH:mm[:ss]"] relative to today. */
	private static long relTime(JSONArray a, int from) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(midnight(System.currentTimeMillis()));
		c.add(Calendar.DAY_OF_MONTH, -a.getIntValue(from));
		String[] hms = a.getString(from + 1).split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
		c.set(Calendar.SECOND, hms.length > 2 ? Integer.parseInt(hms[2]) : 30);
		return c.getTimeInMillis();
	}

	private static String str(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v;
	}

	private static String coord(double v) {
		return String.format(Locale.US, "%.6f", v);
	}

	private static String colourRecord(String colour) {
		if (colour.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("|").append(colour);
		for (int i = 0; i < 29; i++) {
			sb.append('|');
		}
		return sb.toString();
	}

	private void load(JSONObject d) {
		long now = System.currentTimeMillis();
		for (Object o : d.getJSONArray("users")) {
			JSONObject j = (JSONObject) o;
			User u = new User();
			u.name = str(j, "name");
			u.password = str(j, "password");
			u.authority = str(j, "authority");
			u.depCode = str(j, "depCode");
			u.managerCode = str(j, "managerCode");
			users.add(u);
		}
		for (Object o : d.getJSONArray("deps")) {
			JSONArray a = (JSONArray) o;
			deps.put(a.getString(0), a.getString(1));
		}
		for (Object o : d.getJSONArray("cars")) {
			JSONObject j = (JSONObject) o;
			Car c = new Car();
			String[] r = c.r;
			for (int i = 0; i < r.length; i++) {
				r[i] = "";
			}
			r[1] = str(j, "dep");
			r[2] = str(j, "id");
			r[3] = str(j, "plate");
			r[5] = str(j, "type");
			r[6] = str(j, "owner");
			r[7] = colourRecord(str(j, "color"));
			r[8] = str(j, "state");
			r[10] = str(j, "alarm");
			r[18] = str(j, "locMode");
			r[21] = str(j, "ver");
			r[22] = str(j, "devState");
			r[23] = str(j, "workMode");
			r[34] = deps.containsKey(r[1]) ? deps.get(r[1]) : "";
			r[35] = str(j, "vin");
			c.km = j.getDoubleValue("km");
			c.limit = str(j, "limit");
			JSONArray tr = j.getJSONArray("track");
			for (int i = 0; tr != null && i < tr.size(); i++) {
				JSONArray p = tr.getJSONArray(i);
				c.base.add(new Pt(relTime(p, 0), p.getDoubleValue(2), p.getDoubleValue(3), p.getString(4), p.getString(5)));
			}
			c.track.addAll(c.base);
			c.step = c.base.size() - 1;
			JSONArray dl = j.getJSONArray("daily");
			c.daily = new double[dl == null ? 0 : dl.size()];
			for (int i = 0; i < c.daily.length; i++) {
				c.daily[i] = dl.getDoubleValue(i);
			}
			if (!c.base.isEmpty()) {
				Pt last = c.base.get(c.base.size() - 1);
				long t = Math.max(now - j.getLongValue("ago") * 60000L, last.t);
				if (t > last.t) {
					c.track.add(new Pt(t, last.lng, last.lat, last.speed, last.dir));
				}
				setPos(c, new Pt(t, last.lng, last.lat, last.speed, last.dir));
			}
			cars.add(c);
		}
		for (Car c : cars) {
			relink(c.r[3]);
		}
		JSONArray fs = d.getJSONArray("fences");
		for (int i = 0; fs != null && i < fs.size(); i++) {
			JSONObject f = fs.getJSONObject(i);
			fences.put(str(f, "id"), new String[] { str(f, "type"), str(f, "area"), str(f, "centre") });
		}
		JSONArray os = d.getJSONArray("orders");
		for (int i = 0; os != null && i < os.size(); i++) {
			JSONArray a = os.getJSONArray(i);
			orders.add(new String[] { a.getString(0), a.getString(1), a.getString(2), a.getString(3),
					fmt(relTime(a.getJSONArray(4), 0)) });
		}
		JSONArray qs = d.getJSONArray("questions");
		for (int i = 0; qs != null && i < qs.size(); i++) {
			JSONObject q = qs.getJSONObject(i);
			Question x = new Question();
			x.id = str(q, "id");
			x.title = str(q, "title");
			x.content = str(q, "content");
			x.asker = str(q, "asker");
			x.time = fmt(relTime(q.getJSONArray("time"), 0));
			JSONArray rs = q.getJSONArray("replies");
			for (int k = 0; rs != null && k < rs.size(); k++) {
				JSONArray a = rs.getJSONArray(k);
				x.replies.add(new String[] { "", a.getString(0), a.getString(1), fmt(relTime(a.getJSONArray(2), 0)) });
			}
			questions.add(x);
		}
	}

	private static void setPos(Car c, Pt p) {
		c.r[9] = fmt(p.t);
		c.r[11] = coord(p.lng);
		c.r[12] = coord(p.lat);
		c.r[16] = p.speed;
		c.r[17] = p.dir;
		c.r[30] = String.format(Locale.US, "%.1f", c.km);
	}

	/** Devices sharing a plate are one car: each one's [13] holds the others' ids. */
	private void relink(String plate) {
		if (plate == null || plate.isEmpty()) {
			return;
		}
		List<Car> same = byPlate(plate);
		for (Car c : same) {
			StringBuilder sb = new StringBuilder();
			if (same.size() > 1) {
				for (Car o : same) {
					if (o != c) {
						sb.append(sb.length() > 0 ? "," : "").append(o.id());
					}
				}
			}
			c.r[13] = sb.toString();
		}
	}

	private List<Car> byPlate(String plate) {
		List<Car> l = new ArrayList<Car>();
		for (Car c : cars) {
			if (!plate.isEmpty() && plate.equals(c.r[3])) {
				l.add(c);
			}
		}
		return l;
	}

	private Car car(String id) {
		if (id == null) {
			return null;
		}
		id = id.replace("&", "").trim();
		for (Car c : cars) {
			if (c.id().equalsIgnoreCase(id)) {
				return c;
			}
		}
		return null;
	}

	private User user(String name) {
		for (User u : users) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private static List<String> ids(String s) {
		List<String> l = new ArrayList<String>();
		for (String x : s.split("[&,]")) {
			if (!x.trim().isEmpty()) {
				l.add(x.trim());
			}
		}
		return l;
	}

	private static boolean under(String code, String dep) {
		return code.startsWith(dep);
	}

	private static boolean online(Car c) {
		return c.r[8].startsWith("10");
	}

	private static boolean overMileage(Car c) {
		try {
			return !c.limit.isEmpty() && c.km >= Double.parseDouble(c.limit);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean matches(Car c, String text) {
		if (text.isEmpty()) {
			return true;
		}
		String t = text.toUpperCase(Locale.US);
		return c.r[2].toUpperCase(Locale.US).contains(t) || c.r[3].toUpperCase(Locale.US).contains(t) || c.r[6].contains(text);
	}

	private static <T> List<T> page(List<T> l, String index, String size) {
		int n, p;
		try {
			n = Integer.parseInt(size.trim());
			p = index.trim().isEmpty() ? 0 : Integer.parseInt(index.trim());
		} catch (NumberFormatException e) {
			return l;
		}
		if (n <= 0) {
			return l;
		}
		int from = Math.max(0, p) * n;
		if (from >= l.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + n)));
	}

	private static List<String[]> rows(List<Car> l) {
		List<String[]> r = new ArrayList<String[]>();
		for (Car c : l) {
			r.add(c.r.clone());
		}
		return r;
	}

	private List<String[]> depRows(String code, boolean self) {
		List<String[]> l = new ArrayList<String[]>();
		if (self) {
			l.add(new String[] { "", code, deps.containsKey(code) ? deps.get(code) : "" });
		}
		List<String> codes = new ArrayList<String>(deps.keySet());
		Collections.sort(codes);
		for (String k : codes) {
			if (k.length() > code.length() && k.startsWith(code)) {
				l.add(new String[] { "", k, deps.get(k) });
			}
		}
		return l;
	}

	private static final Pattern DIGITS = Pattern.compile("\\d+");

	/** Reads year, month, day, hour, minute, second as digit groups; -1 when there are none. */
	private static long parseTime(String s, boolean end) {
		Matcher m = DIGITS.matcher(s);
		int[] v = { -1, 1, 1, end ? 23 : 0, end ? 59 : 0, end ? 59 : 0 };
		int i = 0;
		while (i < 6 && m.find()) {
			v[i++] = Integer.parseInt(m.group());
		}
		if (i < 3) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
		return c.getTimeInMillis() + (end ? 999 : 0);
	}

	// ---------------------------------------------------------------- requests

	private JSONObject reply(int cmd, String sub, boolean ok, List<String[]> rows, String text) {
		JSONObject o = new JSONObject(true);
		o.put("cmd", cmd);
		o.put("sub", sub);
		o.put("ok", ok);
		if (rows == null) {
			rows = new ArrayList<String[]>();
		}
		o.put("count", rows.size());
		o.put("rows", rows);
		o.put("text", text == null ? "" : text);
		return o;
	}

	String answer(Conn conn, String line) {
		int cmd;
		String[] s = new String[19];
		try {
			JSONObject req = JSON.parseObject(line);
			cmd = req.getIntValue("cmd");
			JSONArray args = req.getJSONArray("args");
			for (int i = 1; i <= 18; i++) {
				String v = args != null && args.size() >= i ? args.getString(i - 1) : null;
				s[i] = v == null ? "" : v;
			}
		} catch (RuntimeException e) {
			return JSON.toJSONString(reply(0, "", false, null, "bad request"));
		}
		JSONObject o;
		synchronized (this) {
			o = handle(conn, cmd, s);
		}
		return JSON.toJSONString(o);
	}

	private String dep(Conn conn, String s11) {
		if (!s11.isEmpty()) {
			return s11;
		}
		return conn.user != null ? conn.user.depCode : "";
	}

	private String operator(Conn conn, String given) {
		if (!given.isEmpty()) {
			return given;
		}
		return conn.user != null ? conn.user.name : "";
	}

	private JSONObject handle(final Conn conn, int cmd, String[] s) {
		String sub = s[1];
		if (cmd == 1160) {
			for (String id : ids(s[3])) {
				Car c = car(id);
				orders.add(new String[] { c != null ? c.id() : id, operator(conn, s[16]), orderText(s[5], s[12]),
						c != null && online(c) ? "成功" : "已发送", fmt(System.currentTimeMillis()) });
			}
			return reply(cmd, sub, true, null, "");
		}
		if ("1".equals(sub)) {
			User u = user(s[2]);
			if (u == null || !u.password.equals(s[3])) {
				return reply(cmd, sub, false, null, "用户名或密码错误");
			}
			conn.user = u;
			JSONObject o = reply(cmd, sub, true, rows(carsUnder(u.depCode)), "");
			o.put("authority", u.authority);
			o.put("depCode", u.depCode);
			o.put("managerCode", u.managerCode);
			o.put("deps", depRows(u.depCode, true));
			try {
				conn.timer.schedule(new TimerTask() {
					@Override
					public void run() {
						String line = pushAlarm(conn);
						if (line != null) {
							conn.send(line);
						}
					}
				}, alarmMillis);
			} catch (IllegalStateException closed) {
				// 连接已关闭
			}
			return o;
		}
		if ("0".equals(sub)) {
			return reply(cmd, sub, true, depRows(dep(conn, s[11]), false), "");
		}
		if ("2".equals(sub)) {
			String d = dep(conn, s[11]);
			List<Car> l = new ArrayList<Car>();
			for (Car c : cars) {
				if (c.r[1].equals(d) && (!"0".equals(s[2]) || c.r[3].isEmpty())) {
					l.add(c);
				}
			}
			return reply(cmd, sub, true, rows(page(l, s[4], s[5])), "");
		}
		if ("30".equals(sub)) {
			List<Car> l = new ArrayList<Car>();
			List<String> w = new ArrayList<String>();
			for (String id : ids(s[3])) {
				Car c = car(id);
				if (c != null) {
					l.add(c);
					w.add(c.id());
				}
			}
			conn.watched = w;
			return reply(cmd, sub, true, rows(l), "");
		}
		if ("32".equals(sub)) {
			Car c = car(s[3]);
			List<String[]> l = new ArrayList<String[]>();
			if (c != null) {
				long from = parseTime(s[11], false), to = parseTime(s[12], true);
				for (Pt p : c.track) {
					if ((from < 0 || p.t >= from) && (to < 0 || p.t <= to)) {
						String[] r = c.r.clone();
						r[9] = fmt(p.t);
						r[11] = coord(p.lng);
						r[12] = coord(p.lat);
						r[16] = p.speed;
						r[17] = p.dir;
						l.add(r);
					}
				}
			}
			return reply(cmd, sub, true, l, "");
		}
		if ("33".equals(sub)) {
			List<Car> l = new ArrayList<Car>();
			for (Car c : carsUnder(dep(conn, s[11]))) {
				if (matches(c, s[3])) {
					l.add(c);
				}
			}
			if ("1".equals(s[4])) {
				l = page(l, s[5], s[6]);
			}
			List<String> w = new ArrayList<String>();
			for (Car c : l) {
				w.add(c.id());
			}
			conn.watched = w;
			return reply(cmd, sub, true, rows(l), "");
		}
		if ("331".equals(sub)) {
			String d = dep(conn, s[11]);
			List<Car> l = new ArrayList<Car>();
			for (Car c : cars) {
				if (c.r[1].equals(d) && c.r[2].toUpperCase(Locale.US).contains(s[3].toUpperCase(Locale.US))) {
					l.add(c);
				}
			}
			if ("1".equals(s[4])) {
				l = page(l, s[5], s[6]);
			}
			return reply(cmd, sub, true, rows(l), "");
		}
		if ("34".equals(sub)) {
			String id = s[3].replace("&", "").trim();
			List<String[]> l = new ArrayList<String[]>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				if (orders.get(i)[0].equalsIgnoreCase(id)) {
					l.add(orders.get(i).clone());
				}
			}
			Collections.sort(l, new java.util.Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					return b[4].compareTo(a[4]);
				}
			});
			return reply(cmd, sub, true, l, "");
		}
		if ("35".equals(sub)) {
			List<String> l = ids(s[3]);
			for (String id : l) {
				fences.put(id, new String[] { s[5], s[13], s[14] });
			}
			return reply(cmd, sub, !l.isEmpty(), null, l.isEmpty() ? "nodata" : "");
		}
		if ("36".equals(sub)) {
			for (String id : ids(s[3])) {
				fences.remove(id);
			}
			return reply(cmd, sub, true, null, "");
		}
		if ("37".equals(sub)) {
			String id = s[3].replace("&", "").trim();
			String[] f = fences.get(id);
			List<String[]> l = new ArrayList<String[]>();
			l.add(f == null ? new String[] { id, "0", "", "", "" } : new String[] { id, "1", f[0], f[1], f[2] });
			return reply(cmd, sub, true, l, "");
		}
		if ("38".equals(sub)) {
			List<String[]> l = new ArrayList<String[]>();
			for (String[] d : depRows(dep(conn, s[11]), true)) {
				if (d[2].contains(s[3])) {
					l.add(d);
				}
			}
			return reply(cmd, sub, true, l, "");
		}
		if ("39".equals(sub)) {
			int[] n = new int[12];
			for (Car c : carsUnder(dep(conn, s[11]))) {
				String st = c.r[8], al = c.r[10];
				n[0]++;
				if (online(c)) {
					n[1]++;
				} else if ("200".equals(st)) {
					n[2]++;
				} else if ("300".equals(st)) {
					n[3]++;
				} else if ("400".equals(st)) {
					n[8]++;
				} else if ("500".equals(st)) {
					n[9]++;
				} else if ("600".equals(st)) {
					n[11]++;
				}
				if ("391".equals(al)) {
					n[4]++;
				} else if ("301".equals(al)) {
					n[5]++;
				} else if ("020307".equals(al)) {
					n[6]++;
				} else if ("02030B".equalsIgnoreCase(al)) {
					n[7]++;
				}
				if (overMileage(c)) {
					n[10]++;
				}
			}
			String[] r = new String[12];
			for (int i = 0; i < 12; i++) {
				r[i] = String.valueOf(n[i]);
			}
			List<String[]> l = new ArrayList<String[]>();
			l.add(r);
			return reply(cmd, sub, true, l, "");
		}
		if (sub.matches("4[0-5]|441|39[12]|46|48")) {
			List<Car> l = new ArrayList<Car>();
			for (Car c : carsUnder(dep(conn, s[11]))) {
				if (listed(sub, c, s[12]) && matches(c, s[3])) {
					l.add(c);
				}
			}
			return reply(cmd, sub, true, rows(page(l, s[5], s[6])), "");
		}
		if ("47".equals(sub)) {
			for (String id : ids(s[3])) {
				Car c = car(id);
				if (c != null) {
					c.limit = s[11].trim();
				}
				orders.add(new String[] { c != null ? c.id() : id, operator(conn, ""),
						s[11].trim().isEmpty() ? "超里程设置:取消" : "超里程设置:" + s[11].trim() + "公里",
						c != null && online(c) ? "成功" : "已发送", fmt(System.currentTimeMillis()) });
			}
			return reply(cmd, sub, true, null, "");
		}
		if ("50".equals(sub)) {
			Car c = car(s[3]);
			if (c == null) {
				return reply(cmd, sub, false, null, "nodata");
			}
			if (!c.r[3].isEmpty() && !c.r[3].equals(s[12])) {
				return reply(cmd, sub, false, null, "binded");
			}
			if (s[12].isEmpty()) {
				return reply(cmd, sub, false, null, "nodata");
			}
			if (!deps.containsKey(s[11])) {
				return reply(cmd, sub, false, null, "nodepart");
			}
			bind(c, s);
			relink(s[12]);
			return reply(cmd, sub, true, null, "");
		}
		if ("621".equals(sub)) {
			List<String> l = ids(s[3] + "," + s[4]);
			List<Car> set = new ArrayList<Car>();
			for (String id : l) {
				Car c = car(id);
				if (c == null) {
					return reply(cmd, sub, false, null, "nodata");
				}
				if (!c.r[3].isEmpty() && !c.r[3].equals(s[12])) {
					return reply(cmd, sub, false, null, "binded");
				}
				if (!set.contains(c)) {
					set.add(c);
				}
			}
			if (set.isEmpty() || s[12].isEmpty()) {
				return reply(cmd, sub, false, null, "nodata");
			}
			if (!deps.containsKey(s[11])) {
				return reply(cmd, sub, false, null, "nodepart");
			}
			for (Car c : byPlate(s[12])) {
				if (!set.contains(c)) {
					unbind(c);
				}
			}
			for (Car c : set) {
				bind(c, s);
			}
			relink(s[12]);
			return reply(cmd, sub, true, null, "");
		}
		if ("51".equals(sub)) {
			Car c = car(s[3]);
			if (!deps.containsKey(s[11])) {
				return reply(cmd, sub, false, null, "nodepart");
			}
			if (c == null || !under(c.r[1], s[11])) {
				return reply(cmd, sub, false, null, "nodata");
			}
			if (!c.r[3].isEmpty()) {
				return reply(cmd, sub, false, null, "binded");
			}
			return reply(cmd, sub, true, rows(Collections.singletonList(c)), "");
		}
		if ("52".equals(sub)) {
			Car c = car(s[3]);
			if (c == null) {
				return reply(cmd, sub, false, null, "nodata");
			}
			return reply(cmd, sub, true, rows(Collections.singletonList(c)), "");
		}
		if ("53".equals(sub)) {
			User u = user(s[11]);
			if (u == null || s[12].isEmpty()) {
				return reply(cmd, sub, false, null, "nodata");
			}
			u.password = s[12];
			return reply(cmd, sub, true, null, "");
		}
		if ("55".equals(sub)) {
			Car c = car(s[3]);
			if (c == null) {
				return reply(cmd, sub, false, null, "nodata");
			}
			String old = c.r[3];
			if (s[12].isEmpty()) {
				unbind(c);
			} else {
				edit(c, s);
			}
			relink(old);
			relink(c.r[3]);
			return reply(cmd, sub, true, null, "");
		}
		if ("551".equals(sub)) {
			List<Car> l = byPlate(s[3]);
			if (l.isEmpty() || s[12].isEmpty()) {
				return reply(cmd, sub, false, null, "nodata");
			}
			for (Car c : l) {
				edit(c, s);
			}
			relink(s[12]);
			return reply(cmd, sub, true, null, "");
		}
		if ("63".equals(sub)) {
			List<Car> l = byPlate(s[11]);
			if (l.isEmpty()) {
				return reply(cmd, sub, false, null, "nodata");
			}
			for (Car c : l) {
				unbind(c);
			}
			return reply(cmd, sub, true, null, "");
		}
		if ("631".equals(sub)) {
			Car c = car(s[3]);
			if (c == null || c.r[3].isEmpty() || (!s[11].isEmpty() && !s[11].equals(c.r[3]))) {
				return reply(cmd, sub, false, null, "nodata");
			}
			String old = c.r[3];
			unbind(c);
			relink(old);
			return reply(cmd, sub, true, null, "");
		}
		if ("56".equals(sub)) {
			Car c = car(s[3]);
			List<String[]> l = new ArrayList<String[]>();
			long from = parseTime(s[11], false), to = parseTime(s[12], true);
			if (c != null && from >= 0 && to >= 0) {
				long today = midnight(System.currentTimeMillis());
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(midnight(from));
				while (cal.getTimeInMillis() <= to) {
					long t = cal.getTimeInMillis();
					int ago = (int) Math.round((today - t) / 86400000.0);
					if (ago >= 0 && ago < c.daily.length) {
						l.add(new String[] { day(t), String.format(Locale.US, "%.1f", c.daily[ago]) });
					}
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
			return reply(cmd, sub, true, l, "");
		}
		if ("58".equals(sub)) {
			List<String[]> l = new ArrayList<String[]>();
			for (int i = questions.size() - 1; i >= 0; i--) {
				Question q = questions.get(i);
				if (("1".equals(s[2]) || q.asker.equals(s[11]))
						&& (s[3].isEmpty() || q.title.contains(s[3]) || q.content.contains(s[3]))) {
					l.add(new String[] { "", q.id, q.title, q.content, q.asker, q.time });
				}
			}
			return reply(cmd, sub, true, page(l, s[5], s[6]), "");
		}
		if ("59".equals(sub)) {
			Question q = question(s[11]);
			List<String[]> l = new ArrayList<String[]>();
			if (q != null) {
				for (String[] r : q.replies) {
					l.add(r.clone());
				}
			}
			return reply(cmd, sub, true, l, "");
		}
		if ("60".equals(sub)) {
			if (s[11].trim().isEmpty() || s[12].trim().isEmpty()) {
				return reply(cmd, sub, false, null, "nodata");
			}
			int max = 0;
			for (Question q : questions) {
				try {
					max = Math.max(max, Integer.parseInt(q.id));
				} catch (NumberFormatException ignored) {
				}
			}
			Question q = new Question();
			q.id = String.valueOf(max + 1);
			q.title = s[11];
			q.content = s[12];
			q.asker = operator(conn, s[13]);
			q.time = fmt(System.currentTimeMillis());
			questions.add(q);
			return reply(cmd, sub, true, null, "");
		}
		if ("61".equals(sub)) {
			Question q = question(s[11]);
			if (q == null || s[12].trim().isEmpty()) {
				return reply(cmd, sub, false, null, "nodata");
			}
			q.replies.add(new String[] { "", s[12], operator(conn, s[13]), fmt(System.currentTimeMillis()) });
			return reply(cmd, sub, true, null, "");
		}
		if ("62".equals(sub)) {
			StringBuilder sb = new StringBuilder();
			for (Car c : byPlate(s[12])) {
				sb.append(c.id()).append(',');
			}
			return reply(cmd, sub, true, null, sb.toString());
		}
		return reply(cmd, sub, false, null, "unknown");
	}

	private Question question(String id) {
		for (Question q : questions) {
			if (q.id.equals(id)) {
				return q;
			}
		}
		return null;
	}

	private List<Car> carsUnder(String dep) {
		List<Car> l = new ArrayList<Car>();
		for (Car c : cars) {
			if (under(c.r[1], dep)) {
				l.add(c);
			}
		}
		return l;
	}

	private static boolean listed(String sub, Car c, String code) {
		String st = c.r[8];
		if ("43".equals(sub) || "48".equals(sub)) {
			return true;
		}
		if ("41".equals(sub)) {
			return online(c);
		}
		if ("42".equals(sub)) {
			return "200".equals(st);
		}
		if ("40".equals(sub)) {
			return "300".equals(st);
		}
		if ("44".equals(sub)) {
			return "400".equals(st);
		}
		if ("45".equals(sub)) {
			return "500".equals(st);
		}
		if ("441".equals(sub)) {
			return "600".equals(st);
		}
		if ("391".equals(sub)) {
			return "391".equals(c.r[10]);
		}
		if ("392".equals(sub)) {
			return !code.isEmpty() && code.equalsIgnoreCase(c.r[10]);
		}
		return overMileage(c); // 46
	}

	private void bind(Car c, String[] s) {
		c.r[1] = s[11];
		c.r[34] = deps.get(s[11]);
		c.r[3] = s[12];
		c.r[7] = s[13];
		c.r[6] = s[14];
		c.r[35] = s[15];
		if ("400".equals(c.r[8])) {
			c.r[8] = "101";
			c.r[22] = "101";
		}
	}

	private void edit(Car c, String[] s) {
		if (deps.containsKey(s[11])) {
			c.r[1] = s[11];
			c.r[34] = deps.get(s[11]);
		}
		c.r[3] = s[12];
		c.r[7] = s[13];
		c.r[6] = s[14];
		if (!s[15].isEmpty()) {
			c.r[35] = s[15];
		}
	}

	private static void unbind(Car c) {
		c.r[3] = "";
		c.r[6] = "";
		c.r[7] = "";
		c.r[35] = "";
		c.r[13] = "";
		c.r[10] = "";
		c.r[8] = "400";
		c.r[22] = "400"; // 库存
	}

	private static String orderText(String code, String v) {
		if ("201".equals(code)) {
			return "定时回传:" + v + "秒";
		}
		if ("206".equals(code)) {
			return "定距回传:" + v + "米";
		}
		if ("306".equals(code)) {
			return "车机限速:" + v + "公里/小时";
		}
		if ("705".equals(code)) {
			String[] f = v.split("`", -1);
			String mode = f.length > 1 ? f[1] : "";
			String name = "1".equals(mode) ? "精准模式" : "2".equals(mode) ? "标准模式" : "3".equals(mode) ? "追车模式"
					: (mode.isEmpty() || "V".equals(mode)) ? "不设置" : mode;
			StringBuilder sb = new StringBuilder("工作模式:").append(name);
			if (f.length > 3 && f[3].matches("\\d+") && Integer.parseInt(f[3]) > 0) {
				sb.append(",每天定位").append(1440 / Integer.parseInt(f[3])).append("次");
			}
			if (f.length > 5 && f[5].matches("\\d+")) {
				sb.append(",间隔").append(f[5]).append("秒");
			}
			return sb.toString();
		}
		if ("715".equals(code)) {
			return "回传设置:" + v;
		}
		return "指令" + code + (v.isEmpty() ? "" : ":" + v);
	}

	// ---------------------------------------------------------------- pushes

	/** Moves the watched online cars one step along their tracks; null when none moved. */
	synchronized String pushPositions(Conn conn) {
		List<String[]> l = new ArrayList<String[]>();
		for (String id : conn.watched) {
			Car c = car(id);
			if (c == null || !online(c) || c.base.size() < 2) {
				continue;
			}
			Pt prev = c.track.get(c.track.size() - 1);
			// 从轨迹终点往回走, 到头再折返
			if (c.step + c.way < 0 || c.step + c.way >= c.base.size()) {
				c.way = -c.way;
			}
			c.step += c.way;
			Pt b = c.base.get(c.step);
			String dir = b.dir;
			if (c.way < 0) {
				try {
					dir = String.valueOf((Integer.parseInt(b.dir) + 180) % 360);
				} catch (NumberFormatException ignored) {
				}
			}
			Pt p = new Pt(System.currentTimeMillis(), b.lng, b.lat, b.speed, dir);
			double km = distanceKm(prev.lat, prev.lng, p.lat, p.lng);
			c.km += km;
			if (c.daily.length > 0) {
				c.daily[0] += km;
			}
			c.track.add(p);
			setPos(c, p);
			l.add(c.r.clone());
		}
		if (l.isEmpty()) {
			return null;
		}
		return JSON.toJSONString(reply(1107, "push", true, l, ""));
	}

	/** The first car in alarm under the user's department; null when there is none. */
	synchronized String pushAlarm(Conn conn) {
		if (conn.user == null) {
			return null;
		}
		for (Car c : carsUnder(conn.user.depCode)) {
			if (!c.r[10].isEmpty()) {
				return JSON.toJSONString(reply(1107, "alarm", true, rows(Collections.singletonList(c)), ""));
			}
		}
		return null;
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
