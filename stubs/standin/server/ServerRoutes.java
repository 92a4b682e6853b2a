/*
 * A stand-in for the service's backend: the server cloud center and server manager. Server groups
 * and servers from the State, the home detail's abnormal groups, each server's services (start,
 * stop, restart tasks that report running, then done, and change the service), server restart
 * tasks, resource readings, availability monitors, the last health check and the RDP key.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ServerRoutes {

	/** Task types: service start, stop, restart; server restart */
	public static final int TASK_START = 1, TASK_STOP = 2, TASK_RESTART = 3, TASK_SERVER_RESTART = 12;
	/** Task states as the app reads them */
	public static final int TASK_NEVER = -1, TASK_RUNNING = 1, TASK_SUCCESS = 2;
	static final String ERROR_RUNNING = "服务器正在执行一个相同任务，请稍后再试";
	private static final long FIVE_MINUTES = 5 * 60000L, HOUR = 3600000L;
	private static final String[] NODES = { "厦门电信", "北京联通", "广州移动" };

	public static void register(StandInServer server) {
		server.route("/cserverCenter/all_group_info.html", ServerRoutes::groups);
		server.route("/cserverCenter/nserver_info.html", ServerRoutes::servers);
		server.route("/cserverCenter/mserver_index_detail.html", ServerRoutes::homeDetail);
		server.route("/cserverCenter/save_server_task.html", ServerRoutes::restartServer);
		server.route("/cserverCenter/server_task_last_state.html", ServerRoutes::serverTaskState);
		server.route("/cserverCenter/service_list.html", ServerRoutes::serviceList);
		server.route("/cserverCenter/getservice.html", ServerRoutes::serviceByName);
		server.route("/cserverCenter/save_service_task_new.html", ServerRoutes::handleService);
		server.route("/cserverCenter/service_task_last_state.html", ServerRoutes::serviceTaskState);
		server.route("/cserverCenter/server_detail_state_info.html", ServerRoutes::systemRes);
		server.route("/cmonitor/server_monitor_config.html", ServerRoutes::monitorConfig);
		server.route("/cmonitor/server_monitor_data.html", ServerRoutes::monitorData);
		server.route("/cserverCenter/last_workup_info.html", ServerRoutes::lastWorkup);
		server.route("/cserverCenter/grpak.html", ServerRoutes::rpak);
	}

	public static class Service {
		public String name;
		public String displayName;
		/** 1 running, 2 stopped, 3 suspended, 4 unknown */
		public int state;
		public Task lastTask;
	}

	/** A start/stop/restart of a service or a server restart: the first read finds it running, the next done. */
	public static class Task {
		public int id;
		public int type;
		public Service service;
		public int reads;
		public boolean done;
		public String finishTime;
	}

	public static class Monitor {
		public int id;
		/** PING, FTP, SMTP, UDP, TCP, DNS */
		public String type;
		public String name;
	}

	/** What the server manager shows of one server. */
	public static class Detail {
		public final List<Service> services = new ArrayList<Service>();
		public final List<Monitor> monitors = new ArrayList<Monitor>();
		public final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
		public Task restart;
		public long offlineSince;
	}

	private static final Map<State, Map<Integer, Detail>> DETAILS = new WeakHashMap<State, Map<Integer, Detail>>();

	/** The detail of a server of this state (made at first use), or null. */
	public static synchronized Detail of(State st, int serverId) {
		State.Server s = st.serverById(serverId);
		if (s == null) {
			return null;
		}
		Map<Integer, Detail> all = DETAILS.computeIfAbsent(st, k -> new LinkedHashMap<Integer, Detail>());
		Detail d = all.get(serverId);
		if (d == null) {
			d = new Detail();
			String[][] services = s.isWindows()
					? new String[][] { { "MpsSvc", "系统防火墙", "1" }, { "W3SVC", "IIS服务", "1" },
							{ "TermService", "远程桌面服务", "1" }, { "MSSQLSERVER", "SQL Server", "2" } }
					: new String[][] { { "sshd", "SSH服务", "1" }, { "httpd", "Apache服务", "1" },
							{ "mysqld", "MySQL服务", "2" }, { "iptables", "系统防火墙", "1" } };
			for (String[] row : services) {
				Service svc = new Service();
				svc.name = row[0];
				svc.displayName = row[1];
				svc.state = s.online ? Integer.parseInt(row[2]) : 4;
				d.services.add(svc);
			}
			monitor(st, d, "PING", "Ping " + s.ip);
			monitor(st, d, "TCP", s.isWindows() ? "远程桌面端口3389" : "SSH端口22");
			if (!s.isWindows()) {
				monitor(st, d, "FTP", "FTP " + s.ip);
			}
			d.offlineSince = System.currentTimeMillis() - 2 * HOUR;
			all.put(serverId, d);
		}
		return d;
	}

	private static void monitor(State st, Detail d, String type, String name) {
		Monitor m = new Monitor();
		m.id = st.nextId();
		m.type = type;
		m.name = name;
		d.monitors.add(m);
	}

	/** The {"success", "errorMsg"} reply the server actions share. */
	static JsonObject result(boolean success, String errorMsg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		if (errorMsg != null) {
			o.addProperty("errorMsg", errorMsg);
		}
		return o;
	}

	private static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static JsonObject server(State.Server s) {
		JsonObject o = new JsonObject();
		o.addProperty("serverId", s.id);
		o.addProperty("serverIp", s.ip);
		o.addProperty("freeze", s.frozen ? 1 : 0);
		o.addProperty("groupId", s.groupId);
		o.addProperty("isOnline", s.online);
		o.addProperty("osType", s.osType);
		o.addProperty("alias", s.alias);
		o.addProperty("serverLocalIp", s.localIp);
		o.addProperty("score", s.score > 0 ? s.score : -1);
		o.addProperty("healthy", s.score > 0 ? s.healthy : -2);
		o.addProperty("functionException", s.functionException);
		o.addProperty("resourceException", s.resourceException);
		return o;
	}

	/** Top-level groups, each with its sub-groups as children; counts take in the sub-groups' servers. */
	static JsonArray groups(StandInServer.Request req) {
		State st = req.state();
		JsonArray list = new JsonArray();
		for (State.Group g : st.groups) {
			if (g.parentId == 0) {
				list.add(group(st, st.serversOf(req.user().name), g));
			}
		}
		return list;
	}

	private static JsonObject group(State st, List<State.Server> servers, State.Group g) {
		JsonObject o = new JsonObject();
		o.addProperty("name", g.name);
		o.addProperty("groupId", g.id);
		o.addProperty("order", g.order);
		JsonArray children = new JsonArray();
		int count = 0, online = 0;
		for (State.Group c : st.groups) {
			if (c.parentId == g.id) {
				JsonObject child = group(st, servers, c);
				count += child.get("serverCount").getAsInt();
				online += child.get("onlineServerCount").getAsInt();
				children.add(child);
			}
		}
		for (State.Server s : servers) {
			if (s.groupId == g.id) {
				count++;
				online += s.online ? 1 : 0;
			}
		}
		o.add("children", children);
		o.addProperty("serverCount", count);
		o.addProperty("onlineServerCount", online);
		return o;
	}

	/** The servers one filter picks: a group (-1 all), a server, a search by IP or an abnormal kind. */
	static JsonArray servers(StandInServer.Request req) {
		State st = req.state();
		JsonArray list = new JsonArray();
		String search = req.param("searchServerIp");
		for (State.Server s : st.serversOf(req.user().name)) {
			boolean pick;
			if (search != null) {
				pick = s.ip.contains(search) || (s.localIp != null && s.localIp.contains(search));
			} else if (req.param("serverId") != null) {
				pick = s.id == req.intParam("serverId", -1);
			} else if (req.param("groupId") != null) {
				int groupId = req.intParam("groupId", 0);
				pick = groupId == -1 || s.groupId == groupId;
			} else if (req.param("onlineState") != null) {
				pick = !s.online;
			} else if (req.param("serverResource") != null) {
				pick = s.online && s.resourceException;
			} else if (req.param("monitorStatus") != null) {
				pick = s.online && s.functionException;
			} else if (req.param("healthyType") != null) {
				pick = s.healthy != 1;
			} else if (req.param("safeType") != null) {
				pick = !safeAlerts(st, s).isEmpty();
			} else {
				pick = true;
			}
			if (pick) {
				list.add(server(s));
			}
		}
		return list;
	}

	private static List<String> safeAlerts(State st, State.Server s) {
		return alertNames(st, s, State.TYPE_SAFE);
	}

	private static List<String> alertNames(State st, State.Server s, int alarmType) {
		List<String> names = new ArrayList<String>();
		for (State.Alert a : st.alertsToday()) {
			if (a.serverId == s.id && a.alarmType == alarmType && !names.contains(a.almname)) {
				names.add(a.almname);
			}
		}
		return names;
	}

	private static JsonObject expData(State.Server s, List<String> items) {
		JsonObject o = new JsonObject();
		o.addProperty("serverId", s.id);
		o.addProperty("serverIp", s.ip);
		o.addProperty("serverLocalIp", s.localIp);
		JsonArray exp = new JsonArray();
		for (String item : items) {
			exp.add(item);
		}
		o.add("expLists", exp);
		return o;
	}

	private static JsonObject countData(JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("count", data.size());
		o.add("data", data);
		return o;
	}

	/** The five abnormal groups: safe alerts, health checks, resources, availability, offline. */
	static JsonObject homeDetail(StandInServer.Request req) {
		State st = req.state();
		JsonArray safe = new JsonArray(), healthy = new JsonArray(), res = new JsonArray(),
				monitor = new JsonArray(), offline = new JsonArray();
		for (State.Server s : st.servers) {
			List<String> safeItems = safeAlerts(st, s);
			if (!safeItems.isEmpty()) {
				safe.add(expData(s, safeItems));
			}
			if (s.healthy != 1) {
				JsonObject h = new JsonObject();
				if (s.score > 0) {
					h.addProperty("serverScore", s.score);
				}
				h.addProperty("serverId", s.id);
				h.addProperty("serverIp", s.ip);
				h.addProperty("serverLocalIp", s.localIp);
				healthy.add(h);
			}
			if (s.online && s.resourceException) {
				List<String> items = alertNames(st, s, State.TYPE_RES);
				if (items.isEmpty()) {
					items.add("资源使用异常");
				}
				res.add(expData(s, items));
			}
			if (s.online && s.functionException) {
				List<String> items = new ArrayList<String>();
				for (Monitor m : of(st, s.id).monitors) {
					items.add(m.name);
				}
				monitor.add(expData(s, items));
			}
			if (!s.online) {
				JsonObject o = new JsonObject();
				o.addProperty("serverId", s.id);
				o.addProperty("serverIp", s.ip);
				o.addProperty("serverLocalIp", s.localIp);
				o.addProperty("offlineTime", format(of(st, s.id).offlineSince));
				offline.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("safeAlarm", countData(safe));
		o.add("healthyStats", countData(healthy));
		o.add("resourceStats", countData(res));
		o.add("monitorStats", countData(monitor));
		o.add("offlineStats", countData(offline));
		return o;
	}

	/** Why a server takes no task, or null. */
	private static String refusal(State.Server s) {
		if (s == null) {
			return "服务器不存在";
		}
		if (s.frozen) {
			return "服务器已冻结";
		}
		return s.online ? null : "服务器不在线";
	}

	static JsonObject restartServer(StandInServer.Request req) {
		State st = req.state();
		State.Server s = st.serverById(req.intParam("serverId", -1));
		String refusal = refusal(s);
		if (refusal != null) {
			return result(false, refusal);
		}
		Detail d = of(st, s.id);
		if (d.restart != null && !d.restart.done) {
			return result(false, ERROR_RUNNING);
		}
		d.restart = task(st, d, req.intParam("type", TASK_SERVER_RESTART), null);
		return result(true, null);
	}

	private static Task task(State st, Detail d, int type, Service service) {
		Task t = new Task();
		t.id = st.nextId();
		t.type = type;
		t.service = service;
		d.tasks.put(t.id, t);
		return t;
	}

	/** One read of a task: running the first time, then done (a service takes its new state). */
	private static int read(Task t) {
		if (!t.done && ++t.reads >= 2) {
			t.done = true;
			t.finishTime = format(System.currentTimeMillis());
			if (t.service != null) {
				t.service.state = t.type == TASK_STOP ? 2 : 1;
			}
		}
		return t.done ? TASK_SUCCESS : TASK_RUNNING;
	}

	private static JsonObject state(int state) {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		return o;
	}

	static JsonObject serverTaskState(StandInServer.Request req) {
		Detail d = of(req.state(), req.intParam("serverId", -1));
		return state(d == null || d.restart == null || d.restart.type != req.intParam("type", TASK_SERVER_RESTART) ? TASK_NEVER : read(d.restart));
	}

	private static JsonObject service(int serverId, Service svc) {
		JsonObject o = new JsonObject();
		o.addProperty("serverId", serverId);
		o.addProperty("serviceName", svc.name);
		o.addProperty("displayName", svc.displayName);
		o.addProperty("state", svc.state);
		o.addProperty("lastUpdateTime", format(System.currentTimeMillis()));
		Task t = svc.lastTask;
		if (t != null) {
			o.addProperty("lastReStartTaskId", t.id);
			o.addProperty("lastReStartType", t.type);
			o.addProperty("lastReStartState", t.done ? TASK_SUCCESS : TASK_RUNNING);
			if (t.done) {
				o.addProperty("lastReStartFinishState", TASK_SUCCESS);
				o.addProperty("lastReStartFinishTime", t.finishTime);
			}
		}
		return o;
	}

	static JsonObject serviceList(StandInServer.Request req) {
		State st = req.state();
		State.Server s = st.serverById(req.intParam("serverId", -1));
		JsonObject o = new JsonObject();
		JsonArray list = new JsonArray();
		if (s == null || !s.online) {
			o.addProperty("errorMsg", s == null ? "服务器不存在" : "服务器不在线");
		} else {
			for (Service svc : of(st, s.id).services) {
				list.add(service(s.id, svc));
			}
		}
		o.addProperty("allowVersionServer", true);
		o.add("serverServices", list);
		return o;
	}

	private static Service find(Detail d, String name) {
		for (Service svc : d.services) {
			if (svc.name.equals(name)) {
				return svc;
			}
		}
		return null;
	}

	static Object serviceByName(StandInServer.Request req) {
		int serverId = req.intParam("serverId", -1);
		Detail d = of(req.state(), serverId);
		Service svc = d == null ? null : find(d, req.param("serviceName"));
		return svc == null ? "" : service(serverId, svc);
	}

	static JsonObject handleService(StandInServer.Request req) {
		State st = req.state();
		State.Server s = st.serverById(req.intParam("serverId", -1));
		String refusal = refusal(s);
		if (refusal != null) {
			return result(false, refusal);
		}
		Detail d = of(st, s.id);
		Service svc = find(d, req.param("serviceName"));
		int type = req.intParam("type", 0);
		if (svc == null || type < TASK_START || type > TASK_RESTART) {
			return result(false, "服务或操作不存在");
		}
		if (svc.lastTask != null && !svc.lastTask.done) {
			return result(false, ERROR_RUNNING);
		}
		svc.lastTask = task(st, d, type, svc);
		JsonObject o = result(true, null);
		o.addProperty("taskId", svc.lastTask.id);
		return o;
	}

	static JsonObject serviceTaskState(StandInServer.Request req) {
		int taskId = req.intParam("lastReStartTaskId", -1);
		Map<Integer, Detail> all;
		synchronized (ServerRoutes.class) {
			all = DETAILS.get(req.state());
		}
		for (Detail d : all == null ? new ArrayList<Detail>() : all.values()) {
			Task t = d.tasks.get(taskId);
			if (t != null) {
				return state(read(t));
			}
		}
		return state(TASK_NEVER);
	}

	/**
	 * Readings every 5 minutes since midnight (resIntervalTime), newest first. A server under
	 * resource pressure runs its CPU hot; an offline one has no readings (-100) for the last hour.
	 */
	static Object systemRes(StandInServer.Request req) {
		State.Server s = req.state().serverById(req.intParam("serverId", -1));
		if (s == null) {
			return "";
		}
		long now = System.currentTimeMillis();
		int points = (int) Math.min(288, Math.max(1, req.longParam("resIntervalTime", HOUR) / FIVE_MINUTES + 1));
		long memTotal = 8L << 30;
		JsonArray cpu = new JsonArray(), mem = new JsonArray(), in = new JsonArray(), out = new JsonArray();
		for (int i = 0; i < points; i++) {
			long time = now - i * FIVE_MINUTES;
			boolean none = !s.online && i < 12;
			double wave = Math.sin((time / FIVE_MINUTES + s.id) / 6.0);
			int cpuValue = s.resourceException ? 90 + (int) (5 * wave) : 25 + (int) (15 * wave);
			cpu.add(reading(time, none ? "-100" : String.valueOf(cpuValue)));
			JsonObject m = reading(time, none ? -100L : memTotal * (55 + (int) (10 * wave)) / 100);
			m.addProperty("total", memTotal);
			mem.add(m);
			in.add(reading(time, none ? -100L : 300000L + (long) (200000 * wave)));
			out.add(reading(time, none ? -100L : 80000L + (long) (60000 * wave)));
		}
		JsonObject network = new JsonObject();
		network.add("流入流量", in);
		network.add("流出流量", out);
		JsonArray disks = new JsonArray();
		if (s.online) {
			String[] names = s.isWindows() ? new String[] { "C:", "D:", "E:" } : new String[] { "/", "/home", "/mnt/cdrom" };
			long[][] sizes = { { 100L << 30, s.resourceException ? 95L << 30 : 42L << 30 }, { 500L << 30, 120L << 30 }, { 0, 0 } };
			for (int i = 0; i < (s.emptyDrive ? 3 : 2); i++) {
				JsonObject disk = new JsonObject();
				disk.addProperty("partition", names[i]);
				disk.addProperty("total", sizes[i][0]);
				disk.addProperty("use", sizes[i][1]);
				disk.addProperty("state", sizes[i][1] * 10 > sizes[i][0] * 9);
				disks.add(disk);
			}
		}
		JsonObject o = new JsonObject();
		o.add("cpu", cpu);
		o.add("memory", mem);
		o.add("network", network);
		o.add("diskPartitions", disks);
		o.addProperty("serverLocalIp", s.localIp);
		o.addProperty("diskTime", format(now));
		o.addProperty("cpuState", s.online && s.resourceException);
		if (s.online && s.resourceException) {
			o.addProperty("cpuExpt", "CPU使用率持续高于85%");
		}
		o.addProperty("memoryState", false);
		o.addProperty("networkState", false);
		return o;
	}

	private static JsonObject reading(long time, Object value) {
		JsonObject o = new JsonObject();
		o.addProperty("time", time);
		if (value instanceof String) {
			o.addProperty("value", (String) value);
		} else {
			o.addProperty("value", (Long) value);
		}
		return o;
	}

	static Object monitorConfig(StandInServer.Request req) {
		Detail d = of(req.state(), req.intParam("serverId", -1));
		if (d == null) {
			return "";
		}
		JsonObject configs = new JsonObject();
		for (Monitor m : d.monitors) {
			if (!configs.has(m.type)) {
				configs.add(m.type, new JsonArray());
			}
			JsonObject c = new JsonObject();
			c.addProperty("configName", m.name);
			c.addProperty("configId", m.id);
			configs.getAsJsonArray(m.type).add(c);
		}
		JsonObject o = new JsonObject();
		o.addProperty("state", 1);
		o.add("configs", configs);
		return o;
	}

	/**
	 * Hourly availability per node for the last 12 hours, newest first: an offline server is down
	 * since it went offline, one with failing functions loses one node (by monitor) for three hours.
	 */
	static Object monitorData(StandInServer.Request req) {
		State st = req.state();
		State.Server s = st.serverById(req.intParam("serverId", -1));
		Detail d = s == null ? null : of(st, s.id);
		Monitor monitor = null;
		for (int i = 0; d != null && i < d.monitors.size(); i++) {
			if (d.monitors.get(i).id == req.intParam("configId", -1)) {
				monitor = d.monitors.get(i);
			}
		}
		if (monitor == null) {
			return "";
		}
		long now = System.currentTimeMillis();
		JsonArray data = new JsonArray();
		int errors = 0, samples = 0;
		double lost = 0;
		for (int n = 0; n < NODES.length; n++) {
			JsonArray usability = new JsonArray();
			for (int i = 0; i < 12; i++) {
				long time = now - i * HOUR;
				double u = 100;
				if (!s.online && time >= d.offlineSince) {
					u = 0;
				} else if (s.functionException && n == monitor.id % NODES.length && i < 3) {
					u = 50;
				}
				samples++;
				errors += u < 100 ? 1 : 0;
				lost += 100 - u;
				JsonObject p = new JsonObject();
				p.addProperty("usability", u);
				p.addProperty("time", time);
				usability.add(p);
			}
			JsonObject node = new JsonObject();
			node.addProperty("nodeName", NODES[n]);
			node.addProperty("nodeId", n + 1);
			node.add("usabilityData", usability);
			data.add(node);
		}
		JsonObject o = new JsonObject();
		o.add("data", data);
		o.addProperty("errorCount", errors);
		o.addProperty("errorRatio", Math.round(lost / samples * 100) / 100.0);
		o.addProperty("errorTime", (int) (lost / 100 * 3600 / NODES.length));
		return o;
	}

	/** The last health check: none ({}) for a server never checked. */
	static Object lastWorkup(StandInServer.Request req) {
		State.Server s = req.state().serverById(req.intParam("serverId", -1));
		JsonObject o = new JsonObject();
		if (s == null || s.score <= 0) {
			return o;
		}
		SrvToolsRoutes.Tools tools = SrvToolsRoutes.of(req.state(), s.id);
		List<String> risks = new ArrayList<String>();
		for (SrvToolsRoutes.Item item : tools.items) {
			if (item.itemType == 1) {
				risks.add(item.desc);
			}
		}
		o.addProperty("score", s.score);
		o.addProperty("healthy", s.healthy);
		o.addProperty("time", format(tools.checked));
		o.addProperty("riskItemCount", risks.size());
		o.addProperty("optimizeItemCount", tools.items.size() - risks.size());
		o.addProperty("totalWorkupItemCount", 40);
		o.addProperty("desc", risks.isEmpty() ? "<b>系统状态良好</b>，未发现风险项。"
				: "<b>发现" + risks.size() + "项风险</b>：" + String.join("；", risks) + "。");
		return o;
	}

	/** The key that encrypts the remote-connection password kept on the phone (one per server). */
	static Object rpak(StandInServer.Request req) {
		State.Server s = req.state().serverById(req.intParam("serverId", -1));
		if (s == null) {
			return "";
		}
		JsonObject o = new JsonObject();
		o.addProperty("rpak", State.md5("rpak" + s.id + s.ip).substring(0, 16));
		return o;
	}
}
