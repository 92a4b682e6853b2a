/*
 * App-wide constants; VERIFY_CODE_TIMEOUT evaluates to 60 * 1000 = 60000.
 */
package com.welvetra.safedog.common.contants;

public class SDConstants {
	//忽略值，必须使用该值判断或者进行忽略
	public static final int CHART_NO_VALUE = -100;
	
	public static final String MD5_PSW_ENCRYPT = "YOUR_PSW_SALT";
	
	/**
	 * 验证码过期时间
	 */
	public static final long VERIFY_CODE_TIMEOUT = 60 * 1000;

}
