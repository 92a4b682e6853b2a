package com.welvetra.safedog.domain.user;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;

import java.io.Serializable;

/**
 * 百度推送绑定信息(user id 和 channel id),上传到服务端用于单播推送
 */
public class User$BaiduInfo implements Serializable {
	private String userId;
	private String channelId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * 上传推送绑定信息
	 */
	public static boolean uploadPushInfo(User$BaiduInfo info) {
		Params params = new Params();
		params.put("userId", info.userId);
		params.put("channelId", info.channelId);
		params.put("deviceType", "android");
		MeiYaServer.getServer().doPost("/ccenter/upload_push_info.html", params);
		return true;
	}
}
