/*
 * Loads and saves one user's alert push settings. getAlertSettings parses the GET reply into this
 * object, callers change it through the setters, and saveAlertSettings posts every field back.
 * userName has no setter, so it is set only by parsing and otherwise stays null.
 */
package com.welvetra.safedog.domain.alert;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 告警推送设置
 * 
 * @ClassName: AlertSettings
 * 
 */
public class AlertSettings implements Serializable {
	@SerializedName("userName")
	private String userName;
	/** 严重告警推送 0:关 1:开 */
	@SerializedName("levelSerious")
	private int levelSerious;
	/** 紧急告警推送 0:关 1:开 */
	@SerializedName("levelUrgent")
	private int levelUrgent;
	/** 一般告警推送 0:关 1:开 */
	@SerializedName("levelCommon")
	private int levelCommon;
	/** 推送间隔 0:1小时 1:5分钟 */
	@SerializedName("pushInterval")
	private int pushInterval;

	public int getLevelSerious() {
		return levelSerious;
	}

	public void setLevelSerious(int levelSerious) {
		this.levelSerious = levelSerious;
	}

	public int getLevelUrgent() {
		return levelUrgent;
	}

	public void setLevelUrgent(int levelUrgent) {
		this.levelUrgent = levelUrgent;
	}

	public int getLevelCommon() {
		return levelCommon;
	}

	public void setLevelCommon(int levelCommon) {
		this.levelCommon = levelCommon;
	}

	public int getPushInterval() {
		return pushInterval;
	}

	public void setPushInterval(int pushInterval) {
		this.pushInterval = pushInterval;
	}

	/**
	 * 加载用户的告警推送设置
	 */
	public static AlertSettings getAlertSettings(String user) {
		Params params = new Params();
		params.put("userName", user);
		String result = MeiYaServer.getServer().doGet("/calarmCenter/push_settings.html", params);
		return new Gson().fromJson(result, AlertSettings.class);
	}

	/**
	 * 保存告警推送设置
	 */
	public static Boolean saveAlertSettings(AlertSettings settings) {
		Params params = new Params();
		// All five fields are sent on each save, including those the caller left unchanged.
		params.put("userName", settings.userName);
		params.put("levelSerious", settings.levelSerious);
		params.put("levelUrgent", settings.levelUrgent);
		params.put("levelCommon", settings.levelCommon);
		params.put("pushInterval", settings.pushInterval);
		// The reply is not read; once doPost returns, the method returns true.
		MeiYaServer.getServer().doPost("/calarmCenter/save_push_settings.html", params);
		return true;
	}
}
