/*
 * A stand-in for the service's backend: the security statistics. It keeps attack records per server
 * and time (made at first use for each online server: a few today, some on each of the last 120
 * days, one break-in three days ago on the first server) and computes every reply from the records
 * inside the asked range: a server's attack track, the attack types, the source areas and IPs, the
 * time trend, and the all-server summary (stats_head). Without a serverId every server counts.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

public class SecurityRoutes {

	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	/** Attack kinds: code, name, category (0 invade, 1 detect, 2 flow); invade attacks are serious. */
	public static final Object[][] KINDS = { { 10, "CSS攻击", 0 }, { 11, "SQL注入", 0 }, { 12, "XSS攻击", 0 },
			{ 13, "网页木马上传", 0 }, { 14, "远程桌面暴力破解", 0 }, { 15, "FTP暴力破解", 0 }, { 20, "端口扫描", 1 },
			{ 21, "目录遍历探测", 1 }, { 22, "漏洞扫描", 1 }, { 23, "敏感文件探测", 1 }, { 30, "CC攻击", 2 },
			{ 31, "SYN Flood", 2 }, { 32, "UDP Flood", 2 } };
	private static final String[] CATEGORIES = { "invadeAttack", "detectAttack", "flowAttack" };
	/** Attack sources: IP, full area, the province's short name (as the map's geocoder knows it). */
	public static final String[][] SOURCES = { { "198.51.100.7", "广东省深圳市", "广东" },
			{ "198.51.100.23", "广东省广州市", "广东" }, { "203.0.113.50", "北京市", "北京" }, { "203.0.113.77", "上海市", "上海" },
			{ "192.0.2.14", "浙江省杭州市", "浙江" }, { "192.0.2.88", "江苏省南京市", "江苏" },
			{ "198.51.100.140", "四川省成都市", "四川" }, { "203.0.113.201", "湖北省武汉市", "湖北" },
			{ "192.0.2.160", "福建省厦门市", "福建" }, { "198.51.100.9", "山东省青岛市", "山东" },
			{ "203.0.113.99", "河南省郑州市", "河南" }, { "192.0.2.201", "陕西省西安市", "陕西" } };

	public static void register(StandInServer server) {
		server.route("/cserverCenter/stats_head.html", SecurityRoutes::head);
		server.route("/cserverCenter/stats_attack_track.html", SecurityRoutes::track);
		server.route("/cserverCenter/stats_attack_type.html", SecurityRoutes::type);
		server.route("/cserverCenter/stats_attack_ip.html", SecurityRoutes::ip);
		server.route("/cserverCenter/stats_attack_trend.html", SecurityRoutes::trend);
	}

	/** One attack on a server. */
	public static class Attack {
		public int serverId;
		public long time;
		/** index into KINDS and SOURCES */
		public int kind, source;
		/** the attack got in */
		public boolean hacked;

		boolean serious() {
			return (Integer) KINDS[kind][2] == 0;
		}
	}

	private static final Map<State, List<Attack>> ATTACKS = new WeakHashMap<State, List<Attack>>();

	/** The attack records of a state, made at first use; tests may add their own. */
	public static synchronized List<Attack> attacks(State st) {
		List<Attack> list = ATTACKS.get(st);
		if (list == null) {
			list = new ArrayList<Attack>();
			long now = System.currentTimeMillis(), today = State.startOfToday();
			for (State.Server s : st.servers) {
				if (!s.online) {
					continue;
				}
				Random rnd = new Random(s.id);
				for (int i = 4 + rnd.nextInt(6); i > 0; i--) {
					// in the last 90 minutes, but still today just after midnight
					list.add(attack(s.id, Math.max(now - rnd.nextInt(90) * 60000L, today), rnd));
				}
				for (int d = 1; d <= 120; d++) {
					for (int i = 2 + rnd.nextInt(6); i > 0; i--) {
						list.add(attack(s.id, today - d * DAY + rnd.nextInt((int) DAY), rnd));
					}
				}
				if (list.get(0).serverId == s.id) {
					Attack a = attack(s.id, today - 3 * DAY + 10 * HOUR, rnd);
					a.kind = 4;
					a.hacked = true;
					list.add(a);
				}
			}
			ATTACKS.put(st, list);
		}
		return list;
	}

	private static Attack attack(int serverId, long time, Random rnd) {
		Attack a = new Attack();
		a.serverId = serverId;
		a.time = time;
		a.kind = rnd.nextInt(KINDS.length);
		a.source = rnd.nextInt(SOURCES.length);
		return a;
	}

	/** The attacks on one server (serverId 0: every server) within [start, end], oldest first. */
	public static List<Attack> select(State st, int serverId, long start, long end) {
		List<Attack> list = new ArrayList<Attack>();
		for (Attack a : attacks(st)) {
			if ((serverId <= 0 || a.serverId == serverId) && a.time >= start && a.time <= end) {
				list.add(a);
			}
		}
		list.sort((x, y) -> Long.compare(x.time, y.time));
		return list;
	}

	private static List<Attack> select(StandInServer.Request req) {
		long end = req.longParam("endTime", System.currentTimeMillis());
		return select(req.state(), req.intParam("serverId", 0), req.longParam("startTime", end - DAY), end);
	}

	private static int serious(List<Attack> list) {
		int n = 0;
		for (Attack a : list) {
			n += a.serious() ? 1 : 0;
		}
		return n;
	}

	/** The status, the counts and the serious attacks' time line (per hour or day and kind, newest first). */
	static JsonObject track(StandInServer.Request req) {
		List<Attack> list = select(req);
		boolean hourly = req.longParam("endTime", 0) - req.longParam("startTime", 0) <= DAY;
		int serious = serious(list);
		boolean hacked = false;
		Map<String, List<Attack>> groups = new LinkedHashMap<String, List<Attack>>();
		for (int i = list.size() - 1; i >= 0; i--) {
			Attack a = list.get(i);
			hacked |= a.hacked;
			if (a.serious()) {
				long bucket = hourly ? a.time / HOUR : dayOf(a.time);
				groups.computeIfAbsent(bucket + "/" + a.kind, k -> new ArrayList<Attack>()).add(a);
			}
		}
		JsonArray nodes = new JsonArray();
		for (List<Attack> g : groups.values()) {
			Set<String> ips = new HashSet<String>();
			boolean in = false;
			for (Attack a : g) {
				ips.add(SOURCES[a.source][0]);
				in |= a.hacked;
			}
			Attack last = g.get(0);
			JsonObject n = new JsonObject();
			n.addProperty("alarmTime", g.get(g.size() - 1).time);
			n.addProperty("createTime", last.time);
			n.addProperty("timeType", hourly ? 1 : 2);
			n.addProperty("alarmContent", (in ? "<b>已被入侵</b>，" : "") + "<font color=\"#E53935\">" + g.size()
					+ "</font> 次，来自 " + SOURCES[last.source][0] + "（" + SOURCES[last.source][1] + "）"
					+ (ips.size() > 1 ? " 等 " + ips.size() + " 个IP" : ""));
			JsonObject def = new JsonObject();
			def.addProperty("name", (String) KINDS[last.kind][1]);
			n.add("alarmTypeDefinition", def);
			nodes.add(n);
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", hacked ? "HACKINTO" : serious > 0 ? "ATTACKING_SERIOUS"
				: list.size() > 0 ? "ATTACKING_COMMON" : "SAFE");
		o.addProperty("seriousAttackCount", serious);
		o.addProperty("totalAttackCount", list.size());
		o.add("timeNodes", nodes);
		return o;
	}

	/** Each category's count and its five most frequent kinds. */
	static JsonObject type(StandInServer.Request req) {
		List<Attack> list = select(req);
		int[] perKind = new int[KINDS.length];
		for (Attack a : list) {
			perKind[a.kind]++;
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalAttackCount", list.size());
		for (int c = 0; c < CATEGORIES.length; c++) {
			List<Integer> kinds = new ArrayList<Integer>();
			int count = 0;
			for (int k = 0; k < KINDS.length; k++) {
				if ((Integer) KINDS[k][2] == c && perKind[k] > 0) {
					kinds.add(k);
					count += perKind[k];
				}
			}
			kinds.sort((x, y) -> perKind[y] - perKind[x]);
			JsonArray top = new JsonArray();
			for (int k : kinds.subList(0, Math.min(5, kinds.size()))) {
				JsonObject d = new JsonObject();
				d.addProperty("name", (String) KINDS[k][1]);
				d.addProperty("value", perKind[k]);
				top.add(d);
			}
			JsonObject cat = new JsonObject();
			cat.addProperty("count", count);
			cat.add("top", top);
			o.add(CATEGORIES[c], cat);
		}
		return o;
	}

	/** The attacks and IPs per province, and the ten IPs that attacked most. */
	static JsonObject ip(StandInServer.Request req) {
		Map<String, int[]> areas = new LinkedHashMap<String, int[]>();
		Map<String, Set<String>> areaIps = new LinkedHashMap<String, Set<String>>();
		int[] perSource = new int[SOURCES.length];
		for (Attack a : select(req)) {
			String[] src = SOURCES[a.source];
			perSource[a.source]++;
			areas.computeIfAbsent(src[2], k -> new int[1])[0]++;
			areaIps.computeIfAbsent(src[2], k -> new HashSet<String>()).add(src[0]);
		}
		JsonArray nodes = new JsonArray();
		for (Map.Entry<String, int[]> e : areas.entrySet()) {
			JsonObject n = new JsonObject();
			n.addProperty("areaName", e.getKey());
			n.addProperty("attackCount", e.getValue()[0]);
			n.addProperty("attackIpCount", areaIps.get(e.getKey()).size());
			nodes.add(n);
		}
		List<Integer> sources = new ArrayList<Integer>();
		for (int i = 0; i < SOURCES.length; i++) {
			if (perSource[i] > 0) {
				sources.add(i);
			}
		}
		sources.sort((x, y) -> perSource[y] - perSource[x]);
		JsonArray top = new JsonArray();
		for (int i : sources.subList(0, Math.min(10, sources.size()))) {
			JsonObject t = new JsonObject();
			t.addProperty("area", SOURCES[i][1]);
			t.addProperty("attackIp", SOURCES[i][0]);
			t.addProperty("count", perSource[i]);
			top.add(t);
		}
		JsonObject o = new JsonObject();
		o.add("areaNodes", nodes);
		o.add("attackIpTop10", top);
		return o;
	}

	/**
	 * The CSS (10), SQL injection (11), XSS (12) and total counts per hour (a range of a day at most),
	 * per day (up to 90 days) or per month; the total has a point for each period of the range, each
	 * kind only for the periods with attacks of that kind.
	 */
	static JsonObject trend(StandInServer.Request req) {
		long end = req.longParam("endTime", System.currentTimeMillis());
		long start = req.longParam("startTime", end - DAY);
		int field = end - start <= DAY ? Calendar.HOUR_OF_DAY : end - start <= 90 * DAY ? Calendar.DAY_OF_MONTH
				: Calendar.MONTH;
		List<Attack> list = select(req);
		String[] keys = { "attack10", "attack11", "attack12", "attackTotal" };
		JsonArray[] series = { new JsonArray(), new JsonArray(), new JsonArray(), new JsonArray() };
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(start);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (field != Calendar.HOUR_OF_DAY) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
		}
		if (field == Calendar.MONTH) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}
		int i = 0;
		while (cal.getTimeInMillis() <= end) {
			long from = cal.getTimeInMillis();
			cal.add(field, 1);
			int[] counts = new int[4];
			for (; i < list.size() && list.get(i).time < cal.getTimeInMillis(); i++) {
				int code = (Integer) KINDS[list.get(i).kind][0];
				if (code >= 10 && code <= 12) {
					counts[code - 10]++;
				}
				counts[3]++;
			}
			for (int s = 0; s < 4; s++) {
				if (s < 3 && counts[s] == 0) {
					continue;
				}
				JsonObject p = new JsonObject();
				p.addProperty("count", counts[s]);
				p.addProperty("time", from);
				series[s].add(p);
			}
		}
		JsonObject o = new JsonObject();
		for (int s = 0; s < 4; s++) {
			o.add(keys[s], series[s]);
		}
		return o;
	}

	/**
	 * The summary of every server for the range: attacks and serious attacks in it and in the period
	 * before it (the range moved back by its length in whole days), servers attacked seriously, only
	 * commonly or not at all, the servers by attack count, and the IP that attacked most.
	 */
	static JsonObject head(StandInServer.Request req) {
		State st = req.state();
		long end = req.longParam("endTime", System.currentTimeMillis());
		long start = req.longParam("startTime", State.startOfToday());
		long back = Math.max(1, (end - start + DAY - 1) / DAY) * DAY;
		List<Attack> list = select(st, 0, start, end), before = select(st, 0, start - back, end - back);
		JsonObject o = new JsonObject();
		o.addProperty("attackCountToday", list.size());
		o.addProperty("seriousAttackCountToday", serious(list));
		o.addProperty("attackCountYesterday", before.size());
		o.addProperty("seriousAttackCountYesterday", serious(before));
		JsonArray seriousServers = new JsonArray(), attackServers = new JsonArray(), top = new JsonArray();
		List<State.Server> attacked = new ArrayList<State.Server>();
		Map<Integer, int[]> counts = new LinkedHashMap<Integer, int[]>();
		int[] perSource = new int[SOURCES.length];
		for (Attack a : list) {
			int[] c = counts.computeIfAbsent(a.serverId, k -> new int[2]);
			c[0]++;
			c[1] += a.serious() ? 1 : 0;
			perSource[a.source]++;
		}
		for (State.Server s : st.servers) {
			if (counts.containsKey(s.id)) {
				attacked.add(s);
				int[] c = counts.get(s.id);
				(c[1] > 0 ? seriousServers : attackServers).add(server(s, c));
			}
		}
		attacked.sort((x, y) -> counts.get(y.id)[0] - counts.get(x.id)[0]);
		for (State.Server s : attacked.subList(0, Math.min(10, attacked.size()))) {
			top.add(server(s, counts.get(s.id)));
		}
		o.addProperty("seriousAttackServerCount", seriousServers.size());
		o.addProperty("attackServerCount", attackServers.size());
		o.addProperty("safeServerCount", st.servers.size() - attacked.size());
		o.add("seriousAttackServer", seriousServers);
		o.add("attackServer", attackServers);
		o.add("topAttackServer", top);
		int most = -1;
		for (int i = 0; i < SOURCES.length; i++) {
			if (perSource[i] > 0 && (most < 0 || perSource[i] > perSource[most])) {
				most = i;
			}
		}
		if (most >= 0) {
			o.addProperty("topAttackIp", SOURCES[most][0]);
		}
		return o;
	}

	private static JsonObject server(State.Server s, int[] counts) {
		JsonObject o = new JsonObject();
		o.addProperty("serverId", s.id);
		o.addProperty("serverIp", s.ip);
		o.addProperty("serverLocalIp", s.localIp);
		o.addProperty("alarmType", counts[1] > 0 ? State.LEVEL_SERIOUS : State.LEVEL_COMMON);
		o.addProperty("name", s.alias);
		o.addProperty("count", counts[0]);
		return o;
	}

	private static long dayOf(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
