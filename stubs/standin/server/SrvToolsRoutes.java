/*
 * A stand-in for the service's backend: one server's overview panel and its tools. The user's
 * package (how many servers it allows, the shortest resource monitor interval), each server's last
 * health check with its items (fixing one raises the server's score), and the resource monitor
 * settings. The servers, services, monitors and login monitor settings come from ServerRoutes and
 * SettingsRoutes.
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

public class SrvToolsRoutes {

	private static final long DAY = 24 * 3600000L;
	/** Health check items: type, name, description, 1 when the phone can fix it */
	private static final String[][] RISKS = { { "101", "系统补丁", "有3个高危系统补丁未安装", "1" },
			{ "102", "弱口令", "账户 guest 使用弱口令，请登录服务器修改", "0" },
			{ "103", "远程登录端口", "远程登录使用默认端口", "1" }, { "104", "系统防火墙", "系统防火墙未开启", "1" },
			{ "105", "默认共享", "存在默认共享目录 C$", "1" } };
	private static final String[][] OPTIMIZABLES = { { "201", "临时文件", "系统临时文件占用1.2GB空间", "1" },
			{ "202", "开机启动项", "有6个开机启动项可以禁用", "1" }, { "203", "系统日志", "系统日志文件超过500MB", "1" } };

	public static void register(StandInServer server) {
		server.route("/cserverCenter/panel_index.html", SrvToolsRoutes::panel);
		server.route("/cserverCenter/get_server_pkg.html", SrvToolsRoutes::pkg);
		server.route("/cserverCenter/last_workup_info_v2.html", SrvToolsRoutes::lastWorkup);
		server.route("/cserverCenter/optimize_workup_item.html", SrvToolsRoutes::optimize);
		server.route("/cserverCenter/res_monitor_setting.html", SrvToolsRoutes::resSettings);
		server.route("/cserverCenter/save_res_monitor_setting.html", SrvToolsRoutes::saveResSettings);
	}

	/** A user's package. */
	public static class Pkg {
		public String name = "专业版";
		public int level = 2;
		public int serverCount = 10;
		/** the shortest resource monitor interval in minutes: 1 or 10 */
		public int resMonitorLimit = 1;
		public int usaMonitorLimit = 10;
		public String empireDate = "2027-12-31";
	}

	/** One item of a health check; itemType 1 is a risk, 2 can be optimised. */
	public static class Item {
		public int type;
		public String name;
		public String desc;
		public int point;
		public int itemType;
		public boolean hasOpen;
	}

	/** What the tools keep of one server. */
	public static class Tools {
		public long installed;
		/** when the last health check ran */
		public long checked = System.currentTimeMillis() - 3600000L;
		/** the last health check's items (made from the server's score at first use) */
		public final List<Item> items = new ArrayList<Item>();
		/** resource monitor settings: intervals and statistics times in minutes (0 off, -1 not set) */
		public int cmnInterval = 5, diskInterval = 30;
		public int cpuStats = 10, networkStats = 10, memStats = 10;
		public int cpuValue = 90, networkValue = 10, memValue = 90, diskValue = 15;
	}

	private static class Data {
		final Map<String, Pkg> pkgs = new LinkedHashMap<String, Pkg>();
		final Map<Integer, Tools> tools = new LinkedHashMap<Integer, Tools>();
	}

	private static final Map<State, Data> DATA = new WeakHashMap<State, Data>();

	private static synchronized Data data(State st) {
		return DATA.computeIfAbsent(st, k -> new Data());
	}

	/** The package of a user of this state. */
	public static Pkg pkg(State st, String user) {
		return data(st).pkgs.computeIfAbsent(user, k -> new Pkg());
	}

	/** The tools of a server of this state (made at first use), or null. */
	public static Tools of(State st, int serverId) {
		State.Server s = st.serverById(serverId);
		if (s == null) {
			return null;
		}
		Data data = data(st);
		Tools t = data.tools.get(serverId);
		if (t == null) {
			t = new Tools();
			int index = st.servers.indexOf(s);
			t.installed = State.startOfToday() - (120 + 45 * index) * DAY;
			if (s.score > 0 && s.score < 100) {
				// as many risks as the server list's health implies, the lost points spread over the items
				int risks = s.healthy == 1 ? 0 : s.healthy == 0 ? 2 : 5;
				int lost = 100 - s.score, n = risks + OPTIMIZABLES.length;
				for (int i = 0; i < n; i++) {
					String[] row = i < risks ? RISKS[i] : OPTIMIZABLES[i - risks];
					Item item = new Item();
					item.type = Integer.parseInt(row[0]);
					item.name = row[1];
					item.desc = row[2];
					item.hasOpen = "1".equals(row[3]);
					item.itemType = i < risks ? 1 : 2;
					item.point = lost / n + (i == 0 ? lost % n : 0);
					t.items.add(item);
				}
			}
			data.tools.put(serverId, t);
		}
		return t;
	}

	static Object panel(StandInServer.Request req) {
		State st = req.state();
		State.Server s = st.serverById(req.intParam("serverId", -1));
		if (s == null) {
			return "";
		}
		Tools t = of(st, s.id);
		ServerRoutes.Detail d = ServerRoutes.of(st, s.id);
		boolean login = SettingsRoutes.of(st, s.id).loginEnable == 1;
		JsonObject o = new JsonObject();
		o.addProperty("protDays", (System.currentTimeMillis() - t.installed) / DAY);
		o.addProperty("healthScore", s.score > 0 ? s.score : -1);
		o.addProperty("safeDogFlag", s.safeDog ? 1 : 0);
		o.addProperty("webDogFlag", s.isWindows() ? 1 : 0);
		o.addProperty("isLoginMonitor", login);
		o.addProperty("loginMonitorState", login ? 1 : -1);
		o.addProperty("isResMonitor", s.resMonitor);
		JsonArray res = new JsonArray(), usable = new JsonArray();
		if (s.online && s.resourceException) {
			res.add(1);
		}
		for (ServerRoutes.Monitor m : d.monitors) {
			if (s.online && s.functionException) {
				usable.add(m.id);
			}
		}
		o.add("exptResMonitors", res);
		o.addProperty("isUsableMonitor", !d.monitors.isEmpty());
		o.add("exptUsableMonitors", usable);
		return o;
	}

	static JsonObject pkg(StandInServer.Request req) {
		Pkg p = pkg(req.state(), req.user().name);
		JsonObject o = new JsonObject();
		o.addProperty("name", p.name);
		o.addProperty("level", p.level);
		o.addProperty("serverCount", p.serverCount);
		o.addProperty("cntServerCount", req.state().serversOf(req.user().name).size());
		o.addProperty("resMonitorLimit", p.resMonitorLimit);
		o.addProperty("usaMonitorLimit", p.usaMonitorLimit);
		o.addProperty("empireDate", p.empireDate);
		return o;
	}

	/** The last health check with its items; healthy -2 for a server never checked. */
	static Object lastWorkup(StandInServer.Request req) {
		State st = req.state();
		State.Server s = st.serverById(req.intParam("serverId", -1));
		if (s == null) {
			return "";
		}
		JsonObject o = new JsonObject();
		if (s.score <= 0) {
			o.addProperty("healthy", -2);
			return o;
		}
		int risks = 0;
		JsonArray items = new JsonArray();
		for (Item item : of(st, s.id).items) {
			JsonObject i = new JsonObject();
			i.addProperty("name", item.name);
			i.addProperty("point", item.point);
			i.addProperty("desc", item.desc);
			i.addProperty("hasOpen", item.hasOpen);
			i.addProperty("itemType", item.itemType);
			i.addProperty("type", item.type);
			items.add(i);
			risks += item.itemType == 1 ? 1 : 0;
		}
		o.addProperty("score", s.score);
		o.addProperty("healthy", s.healthy);
		o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(of(st, s.id).checked)));
		o.addProperty("riskItemCount", risks);
		o.addProperty("optimizeItemCount", items.size() - risks);
		o.addProperty("totalWorkupItemCount", 40);
		o.add("workupItems", items);
		return o;
	}

	/** Fixes one item (itemId: its type) on the server: the item goes, its points go to the score. */
	static JsonObject optimize(StandInServer.Request req) {
		State st = req.state();
		State.Server s = st.serverById(req.intParam("serverId", -1));
		if (s == null || !s.online || s.frozen) {
			return ServerRoutes.result(false, s == null ? "服务器不存在" : s.frozen ? "服务器已冻结" : "服务器不在线");
		}
		List<Item> items = of(st, s.id).items;
		for (Item item : items) {
			if (item.type == req.intParam("itemId", -1)) {
				if (!item.hasOpen) {
					return ServerRoutes.result(false, "该项需要登录服务器手动处理");
				}
				items.remove(item);
				s.score = Math.min(100, s.score + item.point);
				s.healthy = s.score >= 90 ? 1 : s.score >= 60 ? 0 : -1;
				return ServerRoutes.result(true, null);
			}
		}
		return ServerRoutes.result(false, "该项已处理");
	}

	static Object resSettings(StandInServer.Request req) {
		int serverId = req.intParam("serverId", -1);
		Tools t = of(req.state(), serverId);
		if (t == null) {
			return "";
		}
		JsonObject o = new JsonObject();
		o.addProperty("serverId", serverId);
		o.addProperty("cmnIntervalTime", t.cmnInterval);
		o.addProperty("diskIntervalTime", t.diskInterval);
		o.addProperty("cpuAlarmStatsIntervalTime", t.cpuStats);
		o.addProperty("networkAlarmStatsIntervalTime", t.networkStats);
		o.addProperty("memAlarmStatsIntervalTime", t.memStats);
		o.addProperty("cpuAlarmStatsValue", t.cpuValue);
		o.addProperty("networkAlarmStatsValue", t.networkValue);
		o.addProperty("memAlarmStatsValue", t.memValue);
		o.addProperty("diskAlarmStatsValue", t.diskValue);
		o.addProperty("resMonitorLimit", pkg(req.state(), req.user().name).resMonitorLimit);
		return o;
	}

	/** Saves the settings; an interval shorter than the package allows is refused. */
	static JsonObject saveResSettings(StandInServer.Request req) {
		Tools t = of(req.state(), req.intParam("serverId", -1));
		if (t == null) {
			return ServerRoutes.result(false, "服务器不存在");
		}
		int limit = pkg(req.state(), req.user().name).resMonitorLimit;
		int cmn = req.intParam("cmnIntervalTime", 0), disk = req.intParam("diskIntervalTime", 0);
		if (cmn != 0 && cmn < limit) {
			return ServerRoutes.result(false, "当前套餐的监控间隔不能小于" + limit + "分钟");
		}
		if (disk != 0 && disk != 30 && disk != 40 && disk != 50) {
			return ServerRoutes.result(false, "磁盘监控间隔无效");
		}
		t.cmnInterval = cmn;
		t.diskInterval = disk;
		t.cpuStats = req.intParam("cpuAlarmStatsIntervalTime", -1);
		t.networkStats = req.intParam("networkAlarmStatsIntervalTime", -1);
		t.memStats = req.intParam("memAlarmStatsIntervalTime", -1);
		t.cpuValue = req.intParam("cpuAlarmStatsValue", -1);
		t.networkValue = req.intParam("networkAlarmStatsValue", -1);
		t.memValue = req.intParam("memAlarmStatsValue", -1);
		t.diskValue = req.intParam("diskAlarmStatsValue", -1);
		return ServerRoutes.result(true, null);
	}
}
