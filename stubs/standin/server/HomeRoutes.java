/*
 * A stand-in for the service's backend: the home overview computed from the servers and today's
 * alerts, the periodic heart_active poll (alerts, system notices, safe broadcasts).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeRoutes {

	public static void register(StandInServer server) {
		server.route("/cserverCenter/mserver_index.html", HomeRoutes::homeInfo);
		server.route("/ccenter/heart_active.html", HomeRoutes::heartActive);
		server.route("/cserverCenter/get_safe_broadcast.html", req -> broadcast(req.state().latestBroadcast()));
	}

	static JsonObject homeInfo(StandInServer.Request req) {
		State st = req.state();
		List<State.Server> servers = st.serversOf(req.user().name);
		int offline = 0, resource = 0, function = 0, serious = 0, urgent = 0;
		for (State.Server s : servers) {
			offline += s.online ? 0 : 1;
			resource += s.online && s.resourceException ? 1 : 0;
			function += s.online && s.functionException ? 1 : 0;
		}
		List<State.Alert> alerts = st.alertsToday();
		alerts.removeIf(a -> !servers.contains(st.serverById(a.serverId)));
		for (State.Alert a : alerts) {
			serious += a.level == State.LEVEL_SERIOUS ? 1 : 0;
			urgent += a.level == State.LEVEL_URGENT ? 1 : 0;
		}
		int abnormal = 0;
		for (State.Server s : servers) {
			abnormal += s.isAbnormal() ? 1 : 0;
		}
		int level;
		if (servers.isEmpty()) {
			level = 0;
		} else if (serious > 0 && offline * 2 >= servers.size()) {
			level = 5;
		} else if (serious > 0) {
			level = 4;
		} else if (abnormal > 0 || urgent > 0) {
			level = 3;
		} else if (!alerts.isEmpty()) {
			level = 2;
		} else {
			level = 1;
		}
		List<String> items = new ArrayList<String>();
		if (offline > 0) items.add(offline + "台服务器离线");
		if (resource > 0) items.add(resource + "台服务器资源异常");
		if (function > 0) items.add(function + "台服务器功能异常");
		if (serious > 0) items.add(serious + "条严重告警");
		JsonObject o = new JsonObject();
		o.addProperty("pm25Level", level);
		o.addProperty("pm25Msg", servers.isEmpty() ? "尚未添加服务器" : items.isEmpty() ? "服务器运行正常" : "服务器存在异常");
		if (!items.isEmpty()) {
			o.addProperty("pm25ExpItem", String.join("，", items));
		}
		o.addProperty("totalServerCount", servers.size());
		o.addProperty("expServerCount", abnormal);
		o.addProperty("totalAlarmCount", alerts.size());
		o.addProperty("isSign", req.user().isSignedToday());
		State.Broadcast b = st.latestBroadcast();
		if (b != null) {
			o.add("safeBroadcast", broadcast(b));
		}
		return o;
	}

	/** type (repeated): 1000 alerts since startTime, 1001 the newest notice after broadcastTime, 1002 the newest broadcast. */
	static JsonObject heartActive(StandInServer.Request req) {
		State st = req.state();
		JsonObject o = new JsonObject();
		List<String> types = req.params("type");
		if (types.contains("1000")) {
			long since = parseTime(req.param("startTime"));
			JsonArray list = new JsonArray();
			for (State.Alert a : st.alertsToday()) {
				if (a.time >= since) {
					list.add(alert(st, a));
				}
			}
			JsonObject alerts = new JsonObject();
			alerts.addProperty("systime", String.valueOf(System.currentTimeMillis()));
			alerts.add("list", list);
			o.add("1000", alerts);
		}
		if (types.contains("1001")) {
			long after = req.longParam("broadcastTime", 0);
			State.Notice newest = null;
			for (State.Notice n : st.notices) {
				if (n.time > after && (newest == null || n.time > newest.time)) {
					newest = n;
				}
			}
			if (newest != null) {
				JsonObject n = new JsonObject();
				n.addProperty("title", newest.title);
				n.addProperty("time", newest.time);
				n.addProperty("message", newest.message);
				o.add("1001", n);
			}
		}
		if (types.contains("1002") && st.latestBroadcast() != null) {
			o.add("1002", broadcast(st.latestBroadcast()));
		}
		return o;
	}

	/** An alert in the shape AlertMsgs.AlertMsg / HeartActive parse */
	public static JsonObject alert(State st, State.Alert a) {
		State.Server s = st.serverById(a.serverId);
		JsonObject o = new JsonObject();
		o.addProperty("almname", a.almname);
		o.addProperty("almsrc", a.almsrc);
		o.addProperty("almtype", a.almtype);
		o.addProperty("level", a.level);
		o.addProperty("desc", a.desc);
		o.addProperty("ipaddr", s == null ? null : s.ip);
		o.addProperty("localIpaddr", s == null ? null : s.localIp);
		o.addProperty("systime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date(a.time)));
		o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.time)));
		return o;
	}

	public static JsonObject broadcast(State.Broadcast b) {
		JsonObject o = new JsonObject();
		if (b == null) {
			return o;
		}
		o.addProperty("id", b.id);
		o.addProperty("level", b.level);
		o.addProperty("type", b.type);
		o.addProperty("title", b.title);
		o.addProperty("desc", b.desc);
		o.addProperty("url", b.url);
		return o;
	}

	/** "yyyy-MM-dd HH:mm:ss SSS", "yyyy-MM-dd HH:mm:ss" or milliseconds; 0 when absent */
	static long parseTime(String s) {
		if (s == null || s.isEmpty() || "null".equals(s)) {
			return 0;
		}
		for (String f : new String[] {"yyyy-MM-dd HH:mm:ss SSS", "yyyy-MM-dd HH:mm:ss"}) {
			try {
				return new SimpleDateFormat(f).parse(s).getTime();
			} catch (Exception ignored) {
			}
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
