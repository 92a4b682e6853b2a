/*
 * Static entry point for account work that keeps the logged-in user in a static field and a small
 * user cache, and sends login, verification-code, password-change, password-reset, registration
 * and sign-in requests through MeiYaServer. Replies are parsed with Gson into User, or read field
 * by field with JSONObject. Every password is sent as the MD5 of the plain text with "safedog"
 * appended, never as the plain text. Password reset runs as three calls in order: request a code,
 * trade the code for a token, then send the new password with that token.
 */
package com.welvetra.safedog.dao;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.base.commons.cache.ICache;
import com.base.commons.connect.Params;
import com.base.commons.helper.Base64Helper;
import com.base.commons.helper.MD5;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.welvetra.safedog.domain.user.User;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据控制层
 * 
 * @ClassName: UserDao
 * 
 */
public class UserDao {
	/**
	 * Built once when the class loads; the cache holds at most 2 users in memory, keyed by user
	 * name, and disk entries use CacheFacade's default thirty-day expiry.
	 */
	private static ICache<String, User> sCacheUser = new CacheFacade<String, User>()
			.createCache("User", 2);
	/**
	 * Process-wide current user; it stays null until setUser runs and returns to null after
	 * clearUserSaveInfo.
	 */
	private static User mCurrUser;
	
	public static User getUserFromCache(String userName) {
		return sCacheUser.get(userName);
	}

	public static User getUser() {
		return mCurrUser;
	}

	public static void setUser(User user) {
		mCurrUser = user;
	}

	/**
	 * Resets both places user data lives: the in-memory current user and every cached entry.
	 */
	public static void clearUserSaveInfo() {
		mCurrUser = null;
		sCacheUser.clear();
	}

	/**
	 * 登录操作
	 * 
	 * @Title: login4Session
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param verifyCode
	 *            验证码
	 * @return 登录后的sesson
	 */
	public static String login4Session(String userName, String pwd,
			String verifyCode) {
		// The password is passed to authorize as given, with no hashing in this method.
		return MeiYaServer.getServer().authorize(userName, pwd, verifyCode);
	}

	/**
	 * 名雅登陆
	 * 
	 * @param userName
	 *            用户名,
	 * @param psw
	 *            密码,
	 * @param verifyCode
	 *            验证码
	 * @return
	 */
	public static User login4UserInfo(String userName, String psw,
			String verifyCode) {
		// The hash covers the password plus the fixed suffix, so "abc" is sent as the MD5 of
		// "abcsafedog".
		String pwd = MD5.toMd5(psw + "safedog");
		Params params = new Params();
		params.put("userName", userName);
		params.put("password", pwd);
		// TextUtils.isEmpty is true for both null and "", so in either case no validateCode key is
		// sent.
		if (!TextUtils.isEmpty(verifyCode))
			params.put("validateCode", verifyCode);
		params.put("androidVersion", Build.VERSION.SDK_INT);
		String result = MeiYaServer.getServer().doPost(Protocol.Commands.USER_LOGIN, params);
		// Gson maps the reply's JSON fields onto User; a null reply yields null instead of a User.
		return new Gson().fromJson(result, User.class);
	}

	/**
	 * 是否要验证码
	 * 
	 * @param userName
	 * @return
	 * @throws JSONException
	 */
	public static boolean needVerifyCode(String userName) throws JSONException {
		Params params = new Params();
		params.put("userName", userName);
		String result = MeiYaServer.getServer().doGet(Protocol.Commands.USER_LOGIN_VERIFY_CHECK, params);
		// A reply that is not a JSON object makes this constructor throw the declared
		// JSONException.
		JSONObject jsonObject = new JSONObject(result);
		// A missing "nv" key means no code is needed; a value that cannot be read as a boolean
		// throws JSONException.
		if (jsonObject.has("nv")) {
			return jsonObject.getBoolean("nv");
		}
		return false;
	}

	/**
	 * 加载验证码图片
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Bitmap loadVerifyCodePic() throws UnsupportedEncodingException {
		// Sent with no parameters; the reply text is Base64 image data that is decoded straight
		// into a Bitmap.
		String result = MeiYaServer.getServer().doPost(Protocol.Commands.USER_LOGIN_VERIFY_IMAGE, null);
		return Base64Helper.stringToBitmap(result);
	}

	/**
	 * 修改登陆密码
	 * 
	 * @param oldPsw
	 *            原始密码
	 * @param newPsw
	 *            新密码
	 * @param confirmPsw
	 *            确认密码
	 * @return resultCode
	 * @throws JSONException 
	 */
	public static int modifyPsw(String oldPsw, String newPsw,
			String confirmPsw) throws JSONException {
		Params params = new Params();
		// All three fields get the same suffix and hash, so the server only ever receives hashes.
		params.put("oldPassword", MD5.toMd5(oldPsw + "safedog"));
		params.put("newPassword", MD5.toMd5(newPsw + "safedog"));
		params.put("reNewPassword", MD5.toMd5(confirmPsw + "safedog"));
		String result = MeiYaServer.getServer().doGet(Protocol.Commands.USER_MODIFY_PSW, params);
		JSONObject jsonObject = new JSONObject(result);
		// optInt gives 0 when resultCode is absent or not numeric.
		return jsonObject.optInt("resultCode");
	}
	
	/**
	 * 获得验证码
	 * @param isEmail true为邮箱,false为手机号码
	 * @param phoneOrEmail
	 * @return
	 */
	public static boolean obtainVerifyCode4RetrievePsw(boolean isEmail,String phoneOrEmail) {
		Params params = new Params();
		// isEmail picks both the parameter key (email or phoneNum) and the endpoint.
		if(isEmail){
			params.put("email", phoneOrEmail);
			MeiYaServer.getServer().doGet(Protocol.Commands.USER_FORGET_PSW_EMAIL_VALIDATE, params);
		}else{
			params.put("phoneNum", phoneOrEmail);
			MeiYaServer.getServer().doGet(Protocol.Commands.USER_FORGET_PSW_PHONE_VALIDATE, params);
		}
		return true;
	}

	/**
	 * 验证通过验证码获得token
	 * @param isEmail
	 * @param phoneOrEmail
	 * @param validateCode
	 * @return token
	 */
	public static String checkVerifyCode4RetrievePsw(boolean isEmail,String phoneOrEmail,String validateCode) throws JSONException {
		Params params = new Params();
		params.put("validateCode", validateCode);
		String result = "";
		if(isEmail){
			params.put("email", phoneOrEmail);
			result = MeiYaServer.getServer().doGet(Protocol.Commands.USER_FORGET_PSW_EMAIL_CHECK_TOKEN, params);
		}else{
			params.put("phoneNum", phoneOrEmail);
			result = MeiYaServer.getServer().doGet(Protocol.Commands.USER_FORGET_PSW_PHONE_CHECK_TOKEN, params);
		}
		JSONObject jsonObject = new JSONObject(result);
		// optString returns "" when the reply has no token, so an empty result means no token was
		// issued.
		return jsonObject.optString("token");
	}
	
	/**
	 * 修改密码
	 * @param isEmail
	 * @param phoneOrEmail
	 * @param token
	 * @param password
	 * @param rePassword
	 * @return
	 */
	public static boolean modifyPsw4Retrieve(boolean isEmail,String phoneOrEmail,String token,String password,String rePassword) {
		Params params = new Params();
		// The token comes from checkVerifyCode4RetrievePsw and must be sent with the same email or
		// phone number used there.
		params.put("token", token);
		params.put("password", MD5.toMd5(password+"safedog"));
		params.put("rePassword", MD5.toMd5(rePassword+"safedog"));
		if(isEmail){
			params.put("email", phoneOrEmail);
			MeiYaServer.getServer().doPost(Protocol.Commands.USER_FORGET_PSW_EMAIL_MODIFY, params);
		}else{
			params.put("phoneNum", phoneOrEmail);
			MeiYaServer.getServer().doPost(Protocol.Commands.USER_FORGET_PSW_PHONE_MODIFY, params);
		}
		return true;
	}
	
	/**
	 * 手机注册获取验证码
	 * @param phone 手机号码
	 * @return
	 */
	public static boolean registerGetVerifyCode(String phone) {
		Params params = new Params();
		params.put("phoneNum", phone);
		MeiYaServer.getServer().doPost(Protocol.Commands.USER_REGISTER_VALIDATE_CODE, params);
		return true;
	}
	
	/**
	 * 手机注册
	 * @param phone 手机号码
	 * @param useName 用户名
	 * @param psw 密码
	 * @param rePsw 确认密码(未使用,以密码代替)
	 * @param verifyCode 验证码
	 * @return
	 */
	public static boolean register(String phone, String useName, String psw, String rePsw, String verifyCode){
		Params params = new Params();
		params.put("phoneNum", phone);
		params.put("userName", useName);
		// psw is replaced by its hash, and that one value fills both password and rePassword.
		psw = MD5.toMd5(psw + "safedog");
		params.put("password", psw);
		params.put("rePassword", psw);
		params.put("validateCode", verifyCode);
		MeiYaServer.getServer().doPost(Protocol.Commands.USER_REGISTER, params);
		return true;
	}
	
	/**
	 * 签到
	 * @return incrementCount
	 * @throws JSONException 
	 */
	public static int signIn() throws JSONException {
		String result = MeiYaServer.getServer().doGet(Protocol.Commands.USER_SIGN_IN, null);
		JSONObject jsonObject = new JSONObject(result);
		// optInt gives 0 when incrementCount is missing.
		return jsonObject.optInt("incrementCount");
	}
}
