/*
 * Fetches the sales contact numbers with a parameterless GET parsed by Gson, and sends an upgrade
 * request with a parameterless POST.
 */
package com.welvetra.safedog.domain.user;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welvetra.safedog.common.connect.MeiYaServer;

import java.io.Serializable;

/**
 * 企业版服务的申请与升级: 销售联系方式
 */
public class ServiceApplyAndUpdateInfo implements Serializable {

	@SerializedName("salPhoneNum")
	public String salPhoneNum;

	@SerializedName("saleQq")
	public String saleQq;

	/**
	 * 加载销售电话与QQ
	 */
	public static ServiceApplyAndUpdateInfo loadApplyAndUpdateInfo() {
		String response = MeiYaServer.getServer().doGet("/ccenter/service_apply_info.html", null);
		return new Gson().fromJson(response, ServiceApplyAndUpdateInfo.class);
	}

	/**
	 * 提交升级企业版服务的申请
	 */
	public static Boolean updateEnterpriseService() {
		// The reply body is not read, so the method returns true whenever doPost returns normally.
		// Failure can only surface as an exception from doPost.
		MeiYaServer.getServer().doPost("/ccenter/update_enterprise_service.html", null);
		return true;
	}
}
