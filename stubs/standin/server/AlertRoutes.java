/*
 * A stand-in for the service's backend: the alert center (counts, groups by type, pages of
 * today's alerts) and each user's alert push settings and push bindings.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class AlertRoutes {

	public static void register(StandInServer server) {
		server.route("/calarmCenter/search_form.html", AlertRoutes::search);
		server.route("/calarmCenter/alarm_count.html", AlertRoutes::count);
		server.route("/calarmCenter/alarm_group.html", AlertRoutes::groups);
		server.route("/calarmCenter/push_settings.html", AlertRoutes::settings);
		server.route("/calarmCenter/save_push_settings.html", AlertRoutes::saveSettings);
		server.route("/ccenter/upload_push_info.html", AlertRoutes::uploadPushInfo);
	}

	/** alarmTypeId, level (0: all), pageNo (from 1), pageSize: one page of today's alerts */
	static JsonObject search(StandInServer.Request req) {
		State st = req.state();
		List<State.Alert> all = st.alertsToday(req.intParam("alarmTypeId", 0), req.intParam("level", 0));
		int size = Math.max(1, req.intParam("pageSize", 10));
		int from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * size;
		JsonArray list = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			list.add(HomeRoutes.alert(st, all.get(i)));
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		o.addProperty("safeAlarmCount", st.alertsToday(State.TYPE_SAFE, 0).size());
		return o;
	}

	static JsonObject count(StandInServer.Request req) {
		State st = req.state();
		JsonObject o = new JsonObject();
		o.addProperty("resAlarmCount", st.alertsToday(State.TYPE_RES, 0).size());
		o.addProperty("safeAlarmCount", st.alertsToday(State.TYPE_SAFE, 0).size());
		o.addProperty("managerAlarmCount", st.alertsToday(State.TYPE_MANAGER, 0).size());
		o.addProperty("monitorAlarmCount", st.alertsToday(State.TYPE_MONITOR, 0).size());
		o.addProperty("allAlarmCount", st.alertsToday().size());
		return o;
	}

	/** alarmType: that type's group, or (0/-1) one group per type that has alerts today */
	static JsonObject groups(StandInServer.Request req) {
		State st = req.state();
		int type = req.intParam("alarmType", -1);
		JsonArray list = new JsonArray();
		for (int i = 0; i < State.TYPES.length; i++) {
			int count = st.alertsToday(State.TYPES[i], 0).size();
			if ((type <= 0 || type == State.TYPES[i]) && count > 0) {
				JsonObject g = new JsonObject();
				g.addProperty("name", State.TYPE_NAMES[i]);
				g.addProperty("count", count);
				g.addProperty("alarmType", State.TYPES[i]);
				list.add(g);
			}
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		return o;
	}

	private static String user(StandInServer.Request req) {
		String name = req.param("userName");
		return name != null && req.state().users.containsKey(name) ? name : req.user().name;
	}

	static JsonObject settings(StandInServer.Request req) {
		String user = user(req);
		State.PushSettings p = req.state().pushSettings(user);
		JsonObject o = new JsonObject();
		o.addProperty("userName", user);
		o.addProperty("levelSerious", p.levelSerious);
		o.addProperty("levelUrgent", p.levelUrgent);
		o.addProperty("levelCommon", p.levelCommon);
		o.addProperty("pushInterval", p.pushInterval);
		return o;
	}

	static JsonObject saveSettings(StandInServer.Request req) {
		State.PushSettings p = req.state().pushSettings(user(req));
		p.levelSerious = req.intParam("levelSerious", p.levelSerious) == 1 ? 1 : 0;
		p.levelUrgent = req.intParam("levelUrgent", p.levelUrgent) == 1 ? 1 : 0;
		p.levelCommon = req.intParam("levelCommon", p.levelCommon) == 1 ? 1 : 0;
		p.pushInterval = req.intParam("pushInterval", p.pushInterval) == 1 ? 1 : 0;
		return settings(req);
	}

	/** userId, channelId of the push service: kept for the session's user (one per channel) */
	static JsonObject uploadPushInfo(StandInServer.Request req) {
		String channel = req.param("channelId");
		if (req.param("userId") == null || req.param("userId").isEmpty() || channel == null || channel.isEmpty()) {
			return AccountRoutes.error(10101);
		}
		State st = req.state();
		st.pushBindings.removeIf(b -> channel.equals(b.channelId));
		State.PushBinding b = new State.PushBinding();
		b.user = req.user().name;
		b.userId = req.param("userId");
		b.channelId = channel;
		b.deviceType = req.param("deviceType");
		st.pushBindings.add(b);
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		return o;
	}
}
