/*
 * Fetches the rpak string for one server with a GET to SERVER_AES_RDP keyed by serverId, then lets
 * Gson map the reply onto this Serializable holder.
 */
package com.welvetra.safedog.domain.rdp;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * @ClassName: RdpRpak
 * 
 */
public class RdpRpak implements Serializable {

	@SerializedName("rpak")
	private String rpak;

	public String getRpak() {
		return rpak;
	}

	public static RdpRpak loadRpak(int serverId) {
		Params params = new Params();
		params.put("serverId", serverId);
		String result = MeiYaServer.getServer().doGet(
				Protocol.Commands.SERVER_AES_RDP, params);
		// A null reply makes Gson return null.
		return new Gson().fromJson(result, RdpRpak.class);
	}
}
