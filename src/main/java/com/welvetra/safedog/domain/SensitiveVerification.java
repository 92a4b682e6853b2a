/*
 * Three blocking server calls for the SMS check before sensitive operations, each parsed by load
 * into the same state-and-message shape. CheckIDbyPhone checks a code that
 * ObtainSensitiveVerification had sent. CheckSensitiveVerified reads only the token that a passed
 * check produces.
 */
package com.welvetra.safedog.domain;

import com.base.commons.connect.Params;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welvetra.safedog.common.connect.MeiYaServer;

import java.io.Serializable;

/**
 * 敏感操作(服务启停、重启服务器、远程连接等)的短信身份验证
 */
public class SensitiveVerification implements Serializable {

	@SerializedName("state")
	public boolean state;

	@SerializedName("message")
	private String message;

	public boolean isState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * 向绑定的手机发送敏感操作验证码
	 */
	public static SensitiveVerification ObtainSensitiveVerification() {
		return load(MeiYaServer.getServer().doPost("/cuserscrt/sensitive_validate_code.html", null));
	}

	/**
	 * 敏感操作Token是否存在且未过期
	 */
	public static SensitiveVerification CheckSensitiveVerified() {
		return load(MeiYaServer.getServer().doGet("/cuserscrt/sensitive_verified.html", null));
	}

	/**
	 * 校验手机收到的验证码, 通过后服务端发放敏感操作Token
	 */
	public static SensitiveVerification CheckIDbyPhone(String validateCode) {
		Params params = new Params();
		params.put("validateCode", validateCode);
		return load(MeiYaServer.getServer().doPost("/cuserscrt/check_sensitive_code.html", params));
	}

	private static SensitiveVerification load(String response) {
		// Gson returns null for a null or empty reply, so callers must check the result before
		// calling isState.
		return new Gson().fromJson(response, SensitiveVerification.class);
	}
}
