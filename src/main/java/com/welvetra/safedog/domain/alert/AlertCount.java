/*
 * Holds the per-category alert counts from one server call. loadAlertCount does a blocking GET and
 * Gson fills the fields by their serialized names. Fields missing from the reply stay 0, and a
 * null or empty reply gives a null object rather than zero counts.
 */
package com.welvetra.safedog.domain.alert;

import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 告警中心各类告警数量
 * 
 * @ClassName: AlertCount
 * 
 */
public class AlertCount implements Serializable {
	/** 资源告警 */
	@SerializedName("resAlarmCount")
	private int resAlarmCount;
	/** 安全告警 */
	@SerializedName("safeAlarmCount")
	private int safeAlarmCount;
	/** 系统消息 */
	@SerializedName("managerAlarmCount")
	private int managerAlarmCount;
	/** 监控告警 */
	@SerializedName("monitorAlarmCount")
	private int monitorAlarmCount;
	/** 全部告警 */
	@SerializedName("allAlarmCount")
	private int allAlarmCount;

	public int getResAlarmCount() {
		return resAlarmCount;
	}

	public int getSafeAlarmCountr() {
		return safeAlarmCount;
	}

	public int getManagerAlarmCount() {
		return managerAlarmCount;
	}

	public int getMonitorAlarmCount() {
		return monitorAlarmCount;
	}

	public int getAllAlarmCount() {
		return allAlarmCount;
	}

	/**
	 * 加载各类告警数量
	 * 
	 * @return
	 */
	public static AlertCount loadAlertCount() {
		String result = MeiYaServer.getServer().doGet("/calarmCenter/alarm_count.html", null);
		return new Gson().fromJson(result, AlertCount.class);
	}
}
