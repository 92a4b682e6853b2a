/*
 * A stand-in for the service's backend: one server's settings screens. Safedog settings (Windows
 * and Linux keys) and website safedog settings that save and load back, the remote-login records
 * of a server with their safe/unsafe state computed from its login monitor settings (usual places).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SettingsRoutes {

	static final int LOGIN_PAGE_SIZE = 10;
	private static final String[] WEB_KEYS = { "wChkCc", "wChkThreadCtrl", "wChkLinkGate", "wChkRejectDown",
			"wBStopReturnPage", "wChkWhiteIp", "wChkBlackIp" };
	private static final String[] LIST_KEYS = { "sremoteIpdomain", "sremoteCptname" };

	public static void register(StandInServer server) {
		server.route("/cserverCenter/serverdog_setting.html", SettingsRoutes::loadSafeDog);
		server.route("/cserverCenter/save_serverdog_setting.html", SettingsRoutes::saveSafeDog);
		server.route("/cserverCenter/websitdog_setting.html", SettingsRoutes::loadWebDog);
		server.route("/cserverCenter/save_websitdog_setting.html", SettingsRoutes::saveWebDog);
		server.route("/cserverCenter/login_monitor.html", SettingsRoutes::loginRecords);
		server.route("/cserverCenter/query_server_exticsetting.html", SettingsRoutes::loginMonitorSettings);
		server.route("/cserverCenter/update_server_exticsetting.html", SettingsRoutes::saveLoginMonitorSettings);
	}

	/** The settings kept for one server. */
	public static class ServerSettings {
		/** settingDto keys: Integer values (0 off, 1 on, -1 unavailable), the two lists as List<String> */
		public final Map<String, Object> safeDog = new LinkedHashMap<String, Object>();
		public final Map<String, String> webDog = new LinkedHashMap<String, String>();
		public int loginEnable, loginPhone, loginEmail;
		public boolean newFree;
		/** usual places: province, city, slot (0..4) */
		public final List<String[]> normalLocals = new ArrayList<String[]>();
		/** newest first: time, ip, place */
		public final List<String[]> logins = new ArrayList<String[]>();

		/** A login from a place that is none of the usual places is unsafe. */
		public boolean isSafe(String place) {
			for (String[] local : normalLocals) {
				if (place.contains(local[1])) {
					return true;
				}
			}
			return false;
		}
	}

	private static final Map<State, Map<Integer, ServerSettings>> SETTINGS = new WeakHashMap<State, Map<Integer, ServerSettings>>();

	/** The settings of a server of this state (made with its initial values at first use), or null. */
	public static synchronized ServerSettings of(State st, int serverId) {
		State.Server s = st.serverById(serverId);
		if (s == null) {
			return null;
		}
		Map<Integer, ServerSettings> all = SETTINGS.computeIfAbsent(st, k -> new LinkedHashMap<Integer, ServerSettings>());
		ServerSettings set = all.get(serverId);
		if (set == null) {
			set = initial(s, st.servers.indexOf(s));
			all.put(serverId, set);
		}
		return set;
	}

	private static ServerSettings initial(State.Server s, int index) {
		ServerSettings set = new ServerSettings();
		Map<String, Object> d = set.safeDog;
		d.put("sddosProt", 1);
		d.put("swebProt", 1);
		d.put("ssafePolicy", 0);
		d.put("ssuperWhileIp", 1);
		d.put("ssuperBlackIp", 0);
		if (s.isWindows()) {
			d.put("sarpProt", 1);
			d.put("sappProt", 0);
			d.put("spolicyMode", 1);
			d.put("sdirDefendProt", 1);
			d.put("saccountSafeProt", 0);
			d.put("sremoteLogin", 1);
			d.put("sremoteDeskProt", 1);
			d.put("sremoteType", 0);
			d.put("sremoteIpdomain", new ArrayList<String>(Arrays.asList("198.51.100.20", "office.example.com")));
			d.put("sremoteCptname", new ArrayList<String>(Arrays.asList("ADMIN-PC")));
			d.put("sautoScan", 1);
			d.put("sautoRepair", 0);
		} else {
			d.put("bstartFtp", 0);
			d.put("bstartRemote", 1);
			d.put("sremoteLoginLinux", 1);
			d.put("swhiteIpLinux", -1);
		}
		String[] web = { "1", "0", "1", "0", "-1", "1", "0" };
		for (int i = 0; i < WEB_KEYS.length; i++) {
			set.webDog.put(WEB_KEYS[i], web[i]);
		}
		// the first server is watched, with its usual place; the others not yet
		set.loginEnable = index == 0 ? 1 : 0;
		set.loginPhone = 1;
		set.normalLocals.add(new String[] { "福建省", "厦门市", "0" });
		String[] places = { "广东省广州市", "福建省厦门市", "福建省厦门市" };
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long t = System.currentTimeMillis() - 3600000L;
		for (int i = 0; i < 23; i++) {
			set.logins.add(new String[] { fmt.format(new Date(t - i * 5 * 3600000L)),
					"198.51.100." + (10 + (i * 7 + s.id) % 200), i == 13 ? "美国加利福尼亚州" : places[(i + index) % places.length] });
		}
		return set;
	}

	static Object loadSafeDog(StandInServer.Request req) {
		ServerSettings set = of(req.state(), req.intParam("serverId", -1));
		if (set == null) {
			return "";
		}
		JsonObject o = new Gson().toJsonTree(set.safeDog).getAsJsonObject();
		for (String key : LIST_KEYS) {
			if (o.has(key)) {
				o.addProperty(key + "Count", o.getAsJsonArray(key).size());
			}
		}
		return o;
	}

	/** Takes each settingDto.* value the server knows; a list comes as repeated values (none: empty). */
	static Object saveSafeDog(StandInServer.Request req) {
		ServerSettings set = of(req.state(), req.intParam("serverId", -1));
		if (set == null) {
			return ServerRoutes.result(false, "服务器不存在");
		}
		for (Map.Entry<String, Object> e : set.safeDog.entrySet()) {
			List<String> values = req.params("settingDto." + e.getKey());
			if (e.getValue() instanceof List) {
				e.setValue(new ArrayList<String>(values));
			} else if (!values.isEmpty()) {
				try {
					e.setValue(Integer.valueOf(values.get(0).trim()));
				} catch (NumberFormatException ex) {
					return ServerRoutes.result(false, "设置值无效：" + e.getKey());
				}
			}
		}
		return ServerRoutes.result(true, null);
	}

	static Object loadWebDog(StandInServer.Request req) {
		ServerSettings set = of(req.state(), req.intParam("serverId", -1));
		return set == null ? "" : new Gson().toJsonTree(set.webDog);
	}

	/** An option the website safedog doesn't offer ("-1") stays so. */
	static Object saveWebDog(StandInServer.Request req) {
		ServerSettings set = of(req.state(), req.intParam("serverId", -1));
		if (set == null) {
			return ServerRoutes.result(false, "服务器不存在");
		}
		for (Map.Entry<String, String> e : set.webDog.entrySet()) {
			String value = req.param("settingDto." + e.getKey());
			if (value != null && !"-1".equals(e.getValue())) {
				if (!"0".equals(value) && !"1".equals(value)) {
					return ServerRoutes.result(false, "设置值无效：" + e.getKey());
				}
				e.setValue(value);
			}
		}
		return ServerRoutes.result(true, null);
	}

	static Object loginRecords(StandInServer.Request req) {
		ServerSettings set = of(req.state(), req.intParam("serverId", -1));
		int page = Math.max(1, req.intParam("currentPage", 1));
		JsonObject o = new JsonObject();
		JsonArray rows = new JsonArray();
		List<String[]> logins = set == null ? new ArrayList<String[]>() : set.logins;
		for (int i = (page - 1) * LOGIN_PAGE_SIZE; i < Math.min(logins.size(), page * LOGIN_PAGE_SIZE); i++) {
			String[] l = logins.get(i);
			boolean safe = set.isSafe(l[2]);
			JsonObject r = new JsonObject();
			r.addProperty("loginTime", l[0]);
			r.addProperty("loginIp", l[1]);
			r.addProperty("location", l[2]);
			r.addProperty("state", safe ? 0 : -1);
			// an unsafe login is told by the ways the settings name
			r.addProperty("isEmail", !safe && set.loginEmail == 1);
			r.addProperty("isPhone", !safe && set.loginPhone == 1);
			r.addProperty("isEnable", set.loginEnable == 1);
			rows.add(r);
		}
		o.addProperty("currentPage", page);
		o.addProperty("pageSize", LOGIN_PAGE_SIZE);
		o.addProperty("total", logins.size());
		o.add("remoteLogin", rows);
		return o;
	}

	static Object loginMonitorSettings(StandInServer.Request req) {
		int serverId = req.intParam("serverId", -1);
		ServerSettings set = of(req.state(), serverId);
		if (set == null) {
			return "";
		}
		JsonObject o = new JsonObject();
		o.addProperty("serverId", serverId);
		o.addProperty("isEnable", set.loginEnable);
		o.addProperty("isPhone", set.loginPhone);
		o.addProperty("isEmail", set.loginEmail);
		o.addProperty("isNewFree", set.newFree);
		JsonArray locals = new JsonArray();
		for (String[] l : set.normalLocals) {
			JsonObject a = new JsonObject();
			a.addProperty("province", l[0]);
			a.addProperty("city", l[1]);
			a.addProperty("postion", Integer.parseInt(l[2]));
			locals.add(a);
		}
		o.add("normalLocals", locals);
		return o;
	}

	/** saveData: the settings as JSON; empty slots (city "-1") are not kept. */
	static Object saveLoginMonitorSettings(StandInServer.Request req) {
		JsonObject data = JsonParser.parseString(req.param("saveData")).getAsJsonObject();
		ServerSettings set = of(req.state(), data.get("serverId").getAsInt());
		if (set == null) {
			return ServerRoutes.result(false, "服务器不存在");
		}
		set.loginEnable = data.get("isEnable").getAsInt();
		set.loginPhone = data.get("isPhone").getAsInt();
		set.loginEmail = data.get("isEmail").getAsInt();
		set.newFree = data.has("isNewFree") && data.get("isNewFree").getAsBoolean();
		set.normalLocals.clear();
		if (data.has("normalLocals")) {
			for (JsonElement e : data.getAsJsonArray("normalLocals")) {
				JsonObject a = e.getAsJsonObject();
				if (!"-1".equals(a.get("city").getAsString())) {
					set.normalLocals.add(new String[] { a.get("province").getAsString(), a.get("city").getAsString(),
							String.valueOf(a.get("postion").getAsInt()) });
				}
			}
		}
		return ServerRoutes.result(true, null);
	}
}
