/*
 * Alert groups, one per alarm type, loaded in one call. Each group also keeps client-side paging
 * state for loading the alerts inside it. Gson skips the transient fields, so after parsing they
 * hold their initial values: page 1, first page shown, not loading.
 */
package com.welvetra.safedog.domain.alert;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 告警分组(按告警类型)
 * 
 * @ClassName: AlertMsgGroup
 * 
 */
public class AlertMsgGroup implements Serializable {
	@SerializedName("list")
	private List<AlertGroup> list;

	public List<AlertGroup> getList() {
		return list;
	}

	public static class AlertGroup implements Serializable {
		/** 分组名称 */
		@SerializedName("name")
		public String name;
		/** 告警总数 */
		@SerializedName("count")
		public int count;
		/** 告警类型,加载分组内告警时使用 */
		@SerializedName("alarmType")
		public int alarmType;
		/** 已加载的告警 */
		public transient AlertMsgs alertMsgs;
		/**
		 * These initial values hold after parsing because Gson uses the implicit no-argument
		 * constructor, which runs the field initializers.
		 */
		private transient int currentPage = 1;
		private transient boolean showFirstPage = true;
		private transient boolean loading;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public boolean isShowFirstPage() {
			return showFirstPage;
		}

		public void setShowFirstPage(boolean showFirstPage) {
			this.showFirstPage = showFirstPage;
		}

		public boolean isLoading() {
			return loading;
		}

		public void setLoading(boolean loading) {
			this.loading = loading;
		}
	}

	/**
	 * 加载告警分组
	 * 
	 * @param type
	 *            告警类型 -1:全部类型
	 * @return
	 */
	public static AlertMsgGroup LoadAlertGroup(int type) {
		Params params = new Params();
		params.put("alarmType", type);
		String result = MeiYaServer.getServer().doGet("/calarmCenter/alarm_group.html", params);
		// A null or empty reply yields null. A reply with no list key leaves getList returning
		// null.
		return new Gson().fromJson(result, AlertMsgGroup.class);
	}
}
