/*
 * A stand-in for the service's backend: the account paths (register, password recovery and change,
 * phone/e-mail binding, the sensitive-action check by SMS, news, enterprise service). Codes are "sent"
 * into an outbox that stands for the SMS/e-mail gateway; the data lives beside the server's State.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

public class AcctRoutes {
	/** how long a passed sensitive-action check holds for its session */
	public static final long SENSITIVE_TOKEN_MS = 30 * 60 * 1000L;
	private static final Random RANDOM = new Random();
	private static final Map<State, Acct> ACCTS = new WeakHashMap<State, Acct>();

	/** The account data kept for one State (a reset State starts afresh). */
	public static class Acct {
		/** every message sent: {to, text} */
		public final List<String[]> outbox = new ArrayList<String[]>();
		/** purpose + ":" + phone or e-mail -> the code last sent for it */
		final Map<String, String> codes = new HashMap<String, String>();
		/** password recovery token -> user name */
		final Map<String, String> tokens = new HashMap<String, String>();
		/** news, newest first */
		public final List<String> news = new ArrayList<String>();
		/** users who asked for the enterprise service */
		public final List<String> enterpriseApplications = new ArrayList<String>();
		public String salePhone = "400-600-8000";
		public String saleQq = "800012345";

		Acct() {
			for (int i = 1; i <= 7; i++) {
				news.add(0, "安全资讯第" + i + "期：及时更新系统补丁，关闭不必要的端口。");
			}
		}

		/** The text of the last message sent to a phone or e-mail, or null. */
		public String lastMessage(String to) {
			for (int i = outbox.size() - 1; i >= 0; i--) {
				if (outbox.get(i)[0].equals(to)) {
					return outbox.get(i)[1];
				}
			}
			return null;
		}

		/** The digits of the last code sent to a phone or e-mail, or null. */
		public String lastCode(String to) {
			String text = lastMessage(to);
			return text == null ? null : text.replaceAll("\\D", "");
		}

		String send(String purpose, String to, int digits) {
			String code = String.format("%0" + digits + "d", RANDOM.nextInt((int) Math.pow(10, digits)));
			codes.put(purpose + ":" + to, code);
			outbox.add(new String[] {to, "【云安全】您的验证码为" + code + "，请勿告诉他人。"});
			return code;
		}

		/** A right code serves once. */
		boolean check(String purpose, String to, String code) {
			String key = purpose + ":" + to;
			boolean ok = code != null && code.trim().equals(codes.get(key));
			if (ok) {
				codes.remove(key);
			}
			return ok;
		}
	}

	public static synchronized Acct of(State state) {
		return ACCTS.computeIfAbsent(state, s -> new Acct());
	}

	public static void register(StandInServer server) {
		server.open("/cuser/preg_validate_code.html", AcctRoutes::registerCode);
		server.open("/cuser/phone_register.html", AcctRoutes::registerUser);
		server.open("/cuser/ppwd_validate_code.html", req -> retrieveCode(req, false));
		server.open("/cuser/epwd_validate_code.html", req -> retrieveCode(req, true));
		server.open("/cuser/check_ppwd_token.html", req -> retrieveToken(req, false));
		server.open("/cuser/check_epwd_token.html", req -> retrieveToken(req, true));
		server.open("/cuser/mpwdbp.html", req -> retrieveReset(req, false));
		server.open("/cuser/mpwdbe.html", req -> retrieveReset(req, true));
		server.route("/ccenter/edit_password.html", AcctRoutes::editPassword);
		server.route("/cuserscrt/bind_info.html", AcctRoutes::bindInfo);
		server.route("/cuserscrt/pbind_validate_code.html", req -> bindCode(req, false));
		server.route("/cuserscrt/ebind_validate_code.html", req -> bindCode(req, true));
		server.route("/cuserscrt/bind_phone.html", req -> bind(req, false));
		server.route("/cuserscrt/bind_email.html", req -> bind(req, true));
		server.route("/cuserscrt/pcur_validate_code.html", req -> currentCode(req, false));
		server.route("/cuserscrt/ecur_validate_code.html", req -> currentCode(req, true));
		server.route("/cuserscrt/check_pcur_code.html", req -> checkCurrent(req, false));
		server.route("/cuserscrt/check_ecur_code.html", req -> checkCurrent(req, true));
		server.route("/cuserscrt/sensitive_validate_code.html", AcctRoutes::sensitiveCode);
		server.route("/cuserscrt/sensitive_verified.html", AcctRoutes::sensitiveVerified);
		server.route("/cuserscrt/check_sensitive_code.html", AcctRoutes::checkSensitive);
		server.route("/ccenter/news_list.html", AcctRoutes::news);
		server.route("/ccenter/service_apply_info.html", AcctRoutes::saleInfo);
		server.route("/ccenter/update_enterprise_service.html", AcctRoutes::applyEnterprise);
	}

	private static State.User userBy(State state, String key, String value) {
		for (State.User u : state.users.values()) {
			if (value != null && value.equals("email".equals(key) ? u.email : u.phone)) {
				return u;
			}
		}
		return null;
	}

	private static String contact(StandInServer.Request req, boolean email) {
		String v = req.param(email ? "email" : "phoneNum");
		return v == null ? null : v.trim();
	}

	static JsonObject registerCode(StandInServer.Request req) {
		String phone = contact(req, false);
		if (phone == null || phone.isEmpty()) {
			return AccountRoutes.error(10101);
		}
		if (userBy(req.state(), "phoneNum", phone) != null) {
			return AccountRoutes.error(10308);
		}
		of(req.state()).send("reg", phone, 6);
		return new JsonObject();
	}

	static JsonObject registerUser(StandInServer.Request req) {
		String phone = contact(req, false);
		String name = req.param("userName");
		String pwd = req.param("password");
		if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty() || !pwd.equals(req.param("rePassword"))) {
			return AccountRoutes.error(10101);
		}
		if (req.state().users.containsKey(name)) {
			return AccountRoutes.error(10309);
		}
		if (userBy(req.state(), "phoneNum", phone) != null) {
			return AccountRoutes.error(10308);
		}
		if (!of(req.state()).check("reg", phone, req.param("validateCode"))) {
			return AccountRoutes.error(10315);
		}
		State.User u = new State.User();
		u.name = name;
		u.pwdDigest = pwd;
		u.phone = phone;
		req.state().users.put(name, u);
		return new JsonObject();
	}

	static JsonObject retrieveCode(StandInServer.Request req, boolean email) {
		String to = contact(req, email);
		if (userBy(req.state(), email ? "email" : "phoneNum", to) == null) {
			return AccountRoutes.error(10316);
		}
		of(req.state()).send(email ? "epwd" : "ppwd", to, 6);
		return new JsonObject();
	}

	static JsonObject retrieveToken(StandInServer.Request req, boolean email) {
		String to = contact(req, email);
		State.User u = userBy(req.state(), email ? "email" : "phoneNum", to);
		Acct acct = of(req.state());
		if (u == null || !acct.check(email ? "epwd" : "ppwd", to, req.param("validateCode"))) {
			return AccountRoutes.error(email ? 10313 : 10314);
		}
		String token = UUID.randomUUID().toString();
		acct.tokens.put(token, u.name);
		JsonObject o = new JsonObject();
		o.addProperty("token", token);
		return o;
	}

	static JsonObject retrieveReset(StandInServer.Request req, boolean email) {
		State.User u = userBy(req.state(), email ? "email" : "phoneNum", contact(req, email));
		String token = req.param("token");
		Acct acct = of(req.state());
		if (u == null || token == null || !u.name.equals(acct.tokens.get(token))) {
			return AccountRoutes.error(99999);
		}
		String pwd = req.param("password");
		if (pwd == null || pwd.isEmpty() || !pwd.equals(req.param("rePassword"))) {
			return AccountRoutes.error(10101);
		}
		acct.tokens.remove(token);
		u.pwdDigest = pwd;
		u.failedLogins = 0;
		return new JsonObject();
	}

	/** resultCode -1: wrong old password, 0: new password refused, 1: changed */
	static JsonObject editPassword(StandInServer.Request req) {
		State.User u = req.user();
		String pwd = req.param("newPassword");
		int result;
		if (!u.pwdDigest.equalsIgnoreCase(String.valueOf(req.param("oldPassword")))) {
			result = -1;
		} else if (pwd == null || pwd.isEmpty() || !pwd.equals(req.param("reNewPassword"))) {
			result = 0;
		} else {
			u.pwdDigest = pwd;
			result = 1;
		}
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", result);
		return o;
	}

	static JsonObject bindInfo(StandInServer.Request req) {
		JsonObject o = new JsonObject();
		// an unbound contact is "", as the app masks both
		o.addProperty("phoneNum", Objects.toString(req.user().phone, ""));
		o.addProperty("email", Objects.toString(req.user().email, ""));
		return o;
	}

	static JsonObject bindCode(StandInServer.Request req, boolean email) {
		String to = contact(req, email);
		if (to == null || to.isEmpty()) {
			return AccountRoutes.error(10101);
		}
		State.User other = userBy(req.state(), email ? "email" : "phoneNum", to);
		if (other != null && other != req.user()) {
			return AccountRoutes.error(10308);
		}
		of(req.state()).send((email ? "ebind:" : "pbind:") + req.user().name, to, 6);
		return new JsonObject();
	}

	static JsonObject bind(StandInServer.Request req, boolean email) {
		String to = contact(req, email);
		if (!of(req.state()).check((email ? "ebind:" : "pbind:") + req.user().name, to, req.param("validateCode"))) {
			return AccountRoutes.error(email ? 10313 : 10314);
		}
		if (email) {
			req.user().email = to;
		} else {
			req.user().phone = to;
		}
		return new JsonObject();
	}

	/** A code to the contact the user has bound now (proving it before binding another). */
	static JsonObject currentCode(StandInServer.Request req, boolean email) {
		String to = contact(req, email);
		if (to == null || !to.equals(email ? req.user().email : req.user().phone)) {
			return AccountRoutes.error(10101);
		}
		of(req.state()).send("cur:" + req.user().name, to, 6);
		return new JsonObject();
	}

	static JsonObject checkCurrent(StandInServer.Request req, boolean email) {
		if (!of(req.state()).check("cur:" + req.user().name, contact(req, email), req.param("validateCode"))) {
			return AccountRoutes.error(email ? 10313 : 10314);
		}
		return new JsonObject();
	}

	private static JsonObject state(boolean state, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		if (message != null) {
			o.addProperty("message", message);
		}
		return o;
	}

	static JsonObject sensitiveCode(StandInServer.Request req) {
		String phone = req.user().phone;
		if (phone == null || phone.isEmpty()) {
			return state(false, "请先绑定手机");
		}
		of(req.state()).send("sensitive:" + req.user().name, phone, 4);
		return state(true, "验证码已发送至" + phone.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2"));
	}

	static JsonObject sensitiveVerified(StandInServer.Request req) {
		Object until = req.session().attrs.get("sensitiveUntil");
		return state(until != null && (Long) until > System.currentTimeMillis(), null);
	}

	static JsonObject checkSensitive(StandInServer.Request req) {
		State.User u = req.user();
		if (!of(req.state()).check("sensitive:" + u.name, u.phone, req.param("validateCode"))) {
			return state(false, "验证码错误");
		}
		req.session().attrs.put("sensitiveUntil", System.currentTimeMillis() + SENSITIVE_TOKEN_MS);
		return state(true, "验证通过");
	}

	static JsonObject news(StandInServer.Request req) {
		List<String> news = req.intParam("type", 0) == 0 ? of(req.state()).news : new ArrayList<String>();
		int size = Math.max(1, req.intParam("pageSize", 5));
		int from = Math.max(0, (req.intParam("pageIndex", 1) - 1) * size);
		JsonArray messages = new JsonArray();
		for (int i = from; i < Math.min(news.size(), from + size); i++) {
			JsonObject m = new JsonObject();
			m.addProperty("content", news.get(i));
			messages.add(m);
		}
		JsonObject o = new JsonObject();
		o.addProperty("total", news.size());
		o.add("messages", messages);
		return o;
	}

	static JsonObject saleInfo(StandInServer.Request req) {
		Acct acct = of(req.state());
		JsonObject o = new JsonObject();
		o.addProperty("salPhoneNum", acct.salePhone);
		o.addProperty("saleQq", acct.saleQq);
		return o;
	}

	static JsonObject applyEnterprise(StandInServer.Request req) {
		List<String> applied = of(req.state()).enterpriseApplications;
		if (!applied.contains(req.user().name)) {
			applied.add(req.user().name);
		}
		return new JsonObject();
	}
}
