/*
 * A stand-in for the service's backend: the data it keeps (users, server groups, servers,
 * alerts, broadcasts). Plain public fields; route modules read and change them.
 */
package standin.server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the backend's data in memory, seeded by the constructor with one user, two groups, four
 * servers, sixteen alerts, one broadcast and one notice. All ids come from one shared counter
 * through nextId, so they are unique across groups, servers, alerts and broadcasts; the first is
 * 1001, because the counter starts at 1000 and is incremented before use. The group, server and
 * alert helpers number each record and append it to its list. Lookups scan those lists in order.
 * An alert counts as today's when its time formats to the current local date. The seeded alerts
 * start a minute before now, but never before midnight, so they always fall on today's date. The
 * type and level filter narrows today's list, which is sorted newest first.
 */
public class State {
	public static final String DEFAULT_USER = "demo";
	public static final String DEFAULT_PASSWORD = "demo123";

	public static class User {
		public String name;
		/** md5(password + "safedog") in lower-case hex, as the app sends it */
		public String pwdDigest;
		public boolean frozen;
		public String phone;
		public String email;
		public double balance;
		public int msgCount;
		public int coins;
		public int profileScore;
		public String lastLoginTime;
		public String lastLoginArea;
		/** the day (yyyy-MM-dd) of the last sign-in, or null */
		public String signDay;
		/** failed logins in a row; from 3 on a verify code is needed */
		public int failedLogins;

		public boolean isSignedToday() {
			return today().equals(signDay);
		}
	}

	public static class Group {
		public int id;
		public String name;
		public int order;
		/** 0: top level */
		public int parentId;
	}

	public static class Server {
		public int id;
		public int groupId;
		public String ip;
		public String localIp;
		public String alias;
		public String osType;
		public boolean online;
		public boolean frozen;
		public int score;
		public int healthy;
		public boolean functionException;
		public boolean resourceException;
		/** the user who added it */
		public String user = DEFAULT_USER;
		/** whether the server's safedog is installed, and its resource monitor opened */
		public boolean safeDog = true;
		public boolean resMonitor = true;
		/** whether it also reports an empty drive (a CD drive without a disc: total size 0) */
		public boolean emptyDrive;

		public boolean isWindows() {
			return osType.toLowerCase().contains("win");
		}

		public boolean isAbnormal() {
			return !online || functionException || resourceException;
		}
	}

	/** Alert levels (search_form's level 0 means every level) */
	public static final int LEVEL_URGENT = 1, LEVEL_SERIOUS = 2, LEVEL_COMMON = 3;
	/** Alert sources (almsrc): system alert, value information, machine state */
	public static final int SRC_SYSTEM = 1000, SRC_VALUE = 2000, SRC_MACHINE = 3000;
	/** Alarm types of the alert center and today's alerts (0 or -1: every type) */
	public static final int TYPE_RES = 1, TYPE_SAFE = 20, TYPE_MANAGER = 21, TYPE_MONITOR = 3;
	public static final int[] TYPES = {TYPE_RES, TYPE_SAFE, TYPE_MANAGER, TYPE_MONITOR};
	public static final String[] TYPE_NAMES = {"资源告警", "安全告警", "系统消息", "监控告警"};

	/** A user's alert push settings: levels 0/1, pushInterval 0 (1 hour) or 1 (5 minutes) */
	public static class PushSettings {
		public int levelSerious = 1;
		public int levelUrgent = 1;
		public int levelCommon = 0;
		public int pushInterval = 0;
	}

	/** A device bound to the push service for a user */
	public static class PushBinding {
		public String user;
		public String userId;
		public String channelId;
		public String deviceType;
	}

	public static class Alert {
		public int id;
		public int serverId;
		public int alarmType;
		public int level;
		public int almsrc;
		public int almtype;
		public String almname;
		public String desc;
		/** milliseconds */
		public long time;
	}

	public static class Broadcast {
		public int id;
		public int level;
		public int type;
		public String title;
		public String desc;
		public String url;
		public long time;
	}

	public static class Notice {
		public String title;
		public String message;
		public long time;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Group> groups = new ArrayList<Group>();
	public final List<Server> servers = new ArrayList<Server>();
	public final List<Alert> alerts = new ArrayList<Alert>();
	public final List<Broadcast> broadcasts = new ArrayList<Broadcast>();
	public final List<Notice> notices = new ArrayList<Notice>();
	public final Map<String, PushSettings> pushSettings = new LinkedHashMap<String, PushSettings>();
	public final List<PushBinding> pushBindings = new ArrayList<PushBinding>();
	private int mNextId = 1000;

	public State() {
		User u = new User();
		u.name = DEFAULT_USER;
		u.pwdDigest = md5(DEFAULT_PASSWORD + "safedog");
		u.phone = "13800138000";
		u.email = "demo@example.com";
		u.balance = 128.5;
		u.msgCount = 20;
		u.coins = 300;
		u.profileScore = 80;
		u.lastLoginTime = "2026-12-14 09:30:00";
		u.lastLoginArea = "福建厦门";
		users.put(u.name, u);

		Group web = group("Web服务器", 0);
		Group db = group("数据库", 0);
		long now = System.currentTimeMillis();
		Server s1 = server(web, "Windows 2008 R2", "203.0.113.10", "192.168.1.10", "官网", true);
		Server s2 = server(web, "CentOS Linux 6.5", "203.0.113.11", "192.168.1.11", "接口", true);
		s2.resourceException = true;
		Server s3 = server(db, "Ubuntu Linux 12.04", "203.0.113.12", "192.168.1.12", "数据库主", false);
		Server s4 = server(db, "Windows 2003", "203.0.113.13", "192.168.1.13", "旧数据库", true);
		s4.frozen = true;
		// today's alerts, a few seconds apart (still today just after midnight)
		long t = Math.max(now - 60000L, startOfToday());
		alert(s2, TYPE_RES, LEVEL_URGENT, SRC_MACHINE, "CPU使用率过高", "CPU使用率达到95%", t);
		alert(s3, TYPE_MONITOR, LEVEL_SERIOUS, SRC_MACHINE, "服务器离线", "服务器已离线超过10分钟", t + 1000);
		alert(s1, TYPE_SAFE, LEVEL_SERIOUS, SRC_SYSTEM, "远程登录暴力破解", "发现来自 198.51.100.7 的暴力破解", t + 2000);
		alert(s1, TYPE_MANAGER, LEVEL_COMMON, SRC_VALUE, "管理员登录", "管理员 administrator 登录了服务器", t + 3000);
		for (int i = 0; i < 12; i++) {
			alert(s2, TYPE_RES, LEVEL_SERIOUS, SRC_MACHINE, "内存使用率过高", "内存使用率达到" + (88 + i) + "%", t + 4000 + i * 1000);
		}

		Broadcast b = new Broadcast();
		b.id = nextId();
		b.level = 2;
		b.type = 1;
		b.title = "安全播报";
		b.desc = "近期出现针对远程桌面的暴力破解攻击，请加强密码强度";
		b.url = "https://127.0.0.1/broadcast/" + b.id + ".html";
		b.time = now - 60 * 60000L;
		broadcasts.add(b);

		Notice n = new Notice();
		n.title = "系统通知";
		n.message = "服务升级已完成，<a href=\"https://127.0.0.1/notice.html\">查看详情</a>";
		n.time = now - 30 * 60000L;
		notices.add(n);
	}

	public int nextId() {
		return ++mNextId;
	}

	public Group group(String name, int parentId) {
		Group g = new Group();
		g.id = nextId();
		g.name = name;
		g.order = groups.size();
		g.parentId = parentId;
		groups.add(g);
		return g;
	}

	public Server server(Group g, String os, String ip, String localIp, String alias, boolean online) {
		Server s = new Server();
		s.id = nextId();
		s.groupId = g.id;
		s.osType = os;
		s.ip = ip;
		s.localIp = localIp;
		s.alias = alias;
		s.online = online;
		s.score = online ? 90 : 0;
		s.healthy = online ? 1 : 0;
		servers.add(s);
		return s;
	}

	public Alert alert(Server s, int alarmType, int level, int almsrc, String name, String desc, long time) {
		Alert a = new Alert();
		a.id = nextId();
		a.serverId = s.id;
		a.alarmType = alarmType;
		a.level = level;
		a.almsrc = almsrc;
		a.almtype = alarmType;
		a.almname = name;
		a.desc = desc;
		a.time = time;
		alerts.add(a);
		return a;
	}

	/** The servers a user has added */
	public List<Server> serversOf(String user) {
		List<Server> list = new ArrayList<Server>();
		for (Server s : servers) {
			if (s.user.equals(user)) {
				list.add(s);
			}
		}
		return list;
	}

	public Server serverById(int id) {
		for (Server s : servers) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	/** Alerts of today, newest first */
	public List<Alert> alertsToday() {
		List<Alert> list = new ArrayList<Alert>();
		String today = today();
		for (Alert a : alerts) {
			if (today.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.time)))) {
				list.add(a);
			}
		}
		list.sort((x, y) -> Long.compare(y.time, x.time));
		return list;
	}

	/** Today's alerts of a type (0 or -1: all) and level (0: all), newest first */
	public List<Alert> alertsToday(int type, int level) {
		List<Alert> list = new ArrayList<Alert>();
		for (Alert a : alertsToday()) {
			if ((type <= 0 || a.alarmType == type) && (level == 0 || a.level == level)) {
				list.add(a);
			}
		}
		return list;
	}

	public PushSettings pushSettings(String user) {
		return pushSettings.computeIfAbsent(user, k -> new PushSettings());
	}

	public Broadcast latestBroadcast() {
		Broadcast latest = null;
		for (Broadcast b : broadcasts) {
			if (latest == null || b.time > latest.time) {
				latest = b;
			}
		}
		return latest;
	}

	public static long startOfToday() {
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			return day.parse(day.format(new Date())).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
