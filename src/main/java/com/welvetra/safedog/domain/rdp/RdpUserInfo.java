/*
 * Serializable value object holding saved remote-desktop login settings for one server: server
 * address, port, credentials, and the remember-password and auto-login flags.
 */
package com.welvetra.safedog.domain.rdp;

import java.io.Serializable;

public class RdpUserInfo implements Serializable {
	/* 是否自动登录 */
	private boolean isAutoLogin;
	/* 最后登录IP */
	private String lastServerIp;
	/*RDP端口*/
	private int port;
	/* 用户名 */
	private String username;
	/* 密码 */
	private String password;
	/* 是否保存密码 */
	private boolean isRememberPsw;
	private int serverId;
	/**
	 * The arguments set every field, with isAutoLogin last, and the fields have no setters, so the
	 * settings can't change after construction.
	 */
	public RdpUserInfo(int serverId,String lastServerIp,int port,String username,String password,boolean isRememberPsw,boolean isAutoLogin){
		this.serverId = serverId;
		this.lastServerIp = lastServerIp;
		this.port = port;
		this.username = username;
		this.password = password;
		this.isRememberPsw = isRememberPsw;
		this.isAutoLogin = isAutoLogin;
	}
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
	public boolean isRememberPsw() {
		return isRememberPsw;
	}
	
	public boolean isAutoLogin() {
		return isAutoLogin;
	}
	public String getLastServerIp() {
		return lastServerIp;
	}
	public int getPort() {
		return port;
	}
	
}
