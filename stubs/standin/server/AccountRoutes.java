/*
 * A stand-in for the service's backend: log-in (verify code picture, password check), the user's
 * details and the daily sign-in.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AccountRoutes {
	/** failed logins in a row after which /cls.html wants the picture's code */
	public static final int FAILS_BEFORE_CODE = 3;
	public static final int SIGN_IN_COINS = 5;
	private static final Random RANDOM = new Random();

	public static void register(StandInServer server) {
		server.open("/nv.html", AccountRoutes::needVerifyCode);
		server.open("/image.html", AccountRoutes::verifyImage);
		server.open("/cls.html", AccountRoutes::login);
		server.route("/cuser/user_detail_info.html", AccountRoutes::userDetail);
		server.route("/ctask/sign.html", AccountRoutes::signIn);
	}

	static JsonObject needVerifyCode(StandInServer.Request req) {
		State.User u = req.state().users.get(req.param("userName"));
		JsonObject o = new JsonObject();
		o.addProperty("nv", u != null && u.failedLogins >= FAILS_BEFORE_CODE);
		return o;
	}

	static byte[] verifyImage(StandInServer.Request req) {
		StandInServer.Session s = req.newSession();
		s.verifyCode = String.format("%04d", RANDOM.nextInt(10000));
		return Png.digits(s.verifyCode);
	}

	static JsonObject login(StandInServer.Request req) {
		String name = req.param("userName");
		String pwd = req.param("password");
		if (name == null || name.isEmpty()) {
			return error(10102);
		}
		if (pwd == null || pwd.isEmpty()) {
			return error(10104);
		}
		State.User u = req.state().users.get(name);
		if (u == null) {
			return error(10306);
		}
		if (u.failedLogins >= FAILS_BEFORE_CODE) {
			StandInServer.Session s = req.session();
			String code = req.param("validateCode");
			if (code == null || code.isEmpty()) {
				return error(10105);
			}
			if (s == null || s.verifyCode == null) {
				return error(10303);
			}
			boolean same = s.verifyCode.equalsIgnoreCase(code.trim());
			s.verifyCode = null; // a code serves one try
			if (!same) {
				return error(10302);
			}
		}
		if (u.frozen) {
			return error(10305);
		}
		if (!u.pwdDigest.equalsIgnoreCase(pwd)) {
			u.failedLogins++;
			return error(10304);
		}
		u.failedLogins = 0;
		StandInServer.Session s = req.newSession();
		s.user = u.name;
		JsonObject info = new JsonObject();
		info.addProperty("userName", u.name);
		JsonObject o = new JsonObject();
		o.add("userInfo", info);
		o.addProperty("safeToken", State.md5(s.id + u.name));
		u.lastLoginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return o;
	}

	static JsonObject userDetail(StandInServer.Request req) {
		State.User u = req.user();
		JsonObject o = new JsonObject();
		o.addProperty("profileScore", u.profileScore);
		o.addProperty("bindPhoneNum", u.phone);
		o.addProperty("bindEmail", u.email);
		o.addProperty("accountBalance", u.balance);
		o.addProperty("msgCount", u.msgCount);
		o.addProperty("safecoinCount", u.coins);
		o.addProperty("lastLoginTime", u.lastLoginTime);
		o.addProperty("lastLoginArea", u.lastLoginArea);
		o.addProperty("isSign", u.isSignedToday());
		return o;
	}

	/** The first sign-in of a day grants coins; later ones grant none. */
	static JsonObject signIn(StandInServer.Request req) {
		State.User u = req.user();
		int granted = 0;
		if (!u.isSignedToday()) {
			u.signDay = State.today();
			u.coins += SIGN_IN_COINS;
			granted = SIGN_IN_COINS;
		}
		JsonObject o = new JsonObject();
		o.addProperty("incrementCount", granted);
		return o;
	}

	public static JsonObject error(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		return o;
	}
}
