/*
 * Reads device identifiers through telephony and Wi-Fi system services taken from the application
 * Context held by App, and uses them for an emulator check. Each call looks the service up again;
 * nothing is cached.
 */
package com.base.commons.helper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.base.commons.App;

public class DeviceInfoHelper {


	
	public static String getIMSI(){
	    TelephonyManager mTelephonyMgr =(TelephonyManager)  App.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	    
	    return mTelephonyMgr.getSubscriberId();
	}
	
	
	public static String getDeviceId(){
		  TelephonyManager mTelephonyMgr =(TelephonyManager)  App.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		  return mTelephonyMgr.getDeviceId();
	}

	public static String getLocalMacAddress() {
	  
		WifiManager  wifi =(WifiManager) App.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
		
	}
	

	
	/**
	 * 是否模拟器
	 */
	public static boolean isEmulator(){
		
		// Counts as an emulator only when both the subscriber ID and the device ID are null;
		// either one present gives false.
		return (getIMSI()==null && getDeviceId()==null)? true: false;
	}
	
	
}
