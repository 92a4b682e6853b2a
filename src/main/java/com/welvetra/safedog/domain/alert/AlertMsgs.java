/*
 * Holds one page of alerts as mapped by Gson (the alert list plus safeAlarmCount) and provides
 * static loaders. loadAlertMsg with numeric filters posts a paged history search and maps the
 * whole reply. The two-string overload posts a HEART_ACTIVE request for type 1000 from five
 * minutes before now. From that reply it takes only the "1000" section's "list". AlertMsg is the
 * per-alert record whose fields Gson fills by their serialized names.
 */
package com.welvetra.safedog.domain.alert;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: AlertMsgs
 * 
 */
public class AlertMsgs {
	/**
	 * Stays null if the reply has no "list" key.
	 */
	@SerializedName("list")
	private List<AlertMsg> list;
	@SerializedName("safeAlarmCount")
	private int safeAlarmCount;

	public List<AlertMsg> getList() {
		return list;
	}

	public int getSafeAlarmCount() {
		return safeAlarmCount;
	}

	/**
	 * 加载主机单日历史告警信息
	 * 
	 * @Title: loadAlertMsg
	 * @param alarmTypeId
	 *            告警类型 0:默认所有告警 2:平台告警
	 * @param level
	 *            告警等级 0:默认全部等级
	 * @param pageNo
	 *            查询页数
	 * @param pageSize
	 *            每页行数
	 * @param startTime
	 *            开始时间(未使用)
	 * @param endTime
	 *            结束时间(未使用)
	 * @return
	 */
	public static AlertMsgs loadAlertMsg(int alarmTypeId, int level,
			int pageNo, int pageSize, String startTime, String endTime) {
		Params params = new Params();
		params.put("alarmTypeId", alarmTypeId);
		params.put("level", level);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		// Every filter is sent, so 0 values for alarmTypeId and level go out as real parameters.
		String result = MeiYaServer.getServer().doPost(Protocol.Commands.ALERT_MSG_SEARCH, params);
		return new Gson().fromJson(result, AlertMsgs.class);
	}

	/**
	 * 加载某类告警的一页(每页10条,全部等级)
	 */
	public static AlertMsgs LoadAlertChild(int alarmType, int page) {
		// Fixes level at 0 and the page size at 10, so page 3 of type 2 posts alarmTypeId=2,
		// level=0, pageNo=3, pageSize=10.
		return loadAlertMsg(alarmType, 0, page, 10, null, null);
	}
	
	/**
	 * 加载系统实时告警信息(最近5分钟)
	 * @param startTime 未使用
	 * @param endTime 未使用
	 * @return
	 */
	public static List<AlertMsg> loadAlertMsg(String startTime, String endTime) throws JSONException {		
		Params params = new Params();
		//type: 1000 系统告警 2000 价值信息 3000 机器状态
		params.put("type", 1000);
		// 1000 * 60 * 5 = 300,000 ms fits in an int; the start is the device clock's now minus
		// five minutes.
		long nd = System.currentTimeMillis() - (1000 * 60 * 5);
		Date date = new Date(nd);
		// The pattern adds milliseconds after the seconds, and the time is formatted in the
		// device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		String result;
		params.put("startTime", sdf.format(date));
		result = MeiYaServer.getServer().doPost(Protocol.Commands.HEART_ACTIVE, params);
		
		JSONObject jsonObject = new JSONObject(result);
		// optJSONObject returns null both when "1000" is absent and when its value is not an
		// object.
		JSONObject subJsonObject = jsonObject.optJSONObject("1000");
		Type listType = new TypeToken<List<AlertMsg>>() {
		}.getType();
		// No "1000" section (no recent alarms) gives an empty list.
		result = subJsonObject == null ? "[]" : subJsonObject.optString("list");
		// If the section exists but has no "list", optString gives "" and Gson returns null, so
		// callers may get null as well as an empty list.
		return new Gson().fromJson(result, listType);
	}

	public class AlertMsg implements Serializable {
		/** 节点告警类型 */
		@SerializedName("almname")
		private String almname;
		/** 告警类型(1000 系统告警 2000 价值信息 3000 机器状态) */
		@SerializedName("almsrc")
		private int almsrc;
		/** 告警信息 */
		@SerializedName("almtype")
		private int almtype;
		/** 告警描述 */
		@SerializedName("desc")
		private String desc;
		/** 外网ipaddr(如果有) */
		@SerializedName("ipaddr")
		private String ipaddr;
		/** 内网ipaddr(如果有) */
		@SerializedName("localIpaddr")
		private String localIpaddr;
		/** 告警时间(时间戳 精确到毫秒) */
		@SerializedName("systime")
		private String systime;
		/** 告警时间(时间戳 精确到秒) */
		@SerializedName("time")
		private String time;

		public String getAlmname() {
			return almname;
		}

		public String getTime() {
			return time;
		}

		public String getIpaddr() {
			return ipaddr;
		}

		public String getLocalIpaddr() {
			return localIpaddr;
		}

		public String getDesc() {
			return desc;
		}

		public String getSystime() {
			return systime;
		}
	}
}
