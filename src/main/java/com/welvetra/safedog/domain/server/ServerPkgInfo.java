/*
 * Holds service package data: its name, level, server counts, and the limits and counts for
 * monitors, alarms, messages and reports. loadPkgInfo issues a GET with no server id or other
 * parameter and maps the JSON reply with Gson. Every field has a public setter, so, unlike the
 * other reply classes beside it, an instance can also be filled or changed by code outside Gson.
 */
package com.welvetra.safedog.domain.server;

import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器套餐信息
 */
public class ServerPkgInfo implements Serializable{
    @SerializedName("name")
    private String name;
    /**
     * level is the raw integer from the reply; no ordering of levels is defined here.
     */
    @SerializedName("level")
    private int level;
    /**
     * serverCount and cntServerCount both come from the reply; nothing here compares them or
     * derives one from the other.
     */
    @SerializedName("serverCount")
    private int serverCount;
    @SerializedName("cntServerCount")
    private int cntServerCount;
    /**
     * Each limit and count below stays 0 when the reply lacks its key, because Gson leaves missing
     * primitive fields at their defaults. A 0 therefore cannot be told apart from a missing value.
     */
    @SerializedName("resMonitorLimit")
    private int resMonitorLimit;
    @SerializedName("usaMonitorLimit")
    private int usaMonitorLimit;
    @SerializedName("exportAlarmLimit")
    private int exportAlarmLimit;
    @SerializedName("smsCount")
    private int smsCount;
    @SerializedName("alarmEmailLimit")
    private int alarmEmailLimit;
    @SerializedName("alarmPhoneLimit")
    private int alarmPhoneLimit;
    @SerializedName("safeReportCount")
    private int safeReportCount;
    @SerializedName("serverSoft")
    private int serverSoft;
    @SerializedName("websiteSoft")
    private int websiteSoft;
    /**
     * empireTime is an int and empireDate a String, each taken as sent; no conversion between them
     * happens here.
     */
    @SerializedName("empireTime")
    private int empireTime;
    @SerializedName("empireDate")
    private String empireDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getServerCount() {
        return serverCount;
    }

    public void setServerCount(int serverCount) {
        this.serverCount = serverCount;
    }

    public int getCntServerCount() {
        return cntServerCount;
    }

    public void setCntServerCount(int cntServerCount) {
        this.cntServerCount = cntServerCount;
    }

    public int getResMonitorLimit() {
        return resMonitorLimit;
    }

    public void setResMonitorLimit(int resMonitorLimit) {
        this.resMonitorLimit = resMonitorLimit;
    }

    public int getUsaMonitorLimit() {
        return usaMonitorLimit;
    }

    public void setUsaMonitorLimit(int usaMonitorLimit) {
        this.usaMonitorLimit = usaMonitorLimit;
    }

    public int getExportAlarmLimit() {
        return exportAlarmLimit;
    }

    public void setExportAlarmLimit(int exportAlarmLimit) {
        this.exportAlarmLimit = exportAlarmLimit;
    }

    public int getSmsCount() {
        return smsCount;
    }

    public void setSmsCount(int smsCount) {
        this.smsCount = smsCount;
    }

    public int getAlarmEmailLimit() {
        return alarmEmailLimit;
    }

    public void setAlarmEmailLimit(int alarmEmailLimit) {
        this.alarmEmailLimit = alarmEmailLimit;
    }

    public int getAlarmPhoneLimit() {
        return alarmPhoneLimit;
    }

    public void setAlarmPhoneLimit(int alarmPhoneLimit) {
        this.alarmPhoneLimit = alarmPhoneLimit;
    }

    public int getSafeReportCount() {
        return safeReportCount;
    }

    public void setSafeReportCount(int safeReportCount) {
        this.safeReportCount = safeReportCount;
    }

    public int getServerSoft() {
        return serverSoft;
    }

    public void setServerSoft(int serverSoft) {
        this.serverSoft = serverSoft;
    }

    public int getWebsiteSoft() {
        return websiteSoft;
    }

    public void setWebsiteSoft(int websiteSoft) {
        this.websiteSoft = websiteSoft;
    }

    public int getEmpireTime() {
        return empireTime;
    }

    public void setEmpireTime(int empireTime) {
        this.empireTime = empireTime;
    }

    public String getEmpireDate() {
        return empireDate;
    }

    public void setEmpireDate(String empireDate) {
        this.empireDate = empireDate;
    }

    public static  ServerPkgInfo loadPkgInfo(){
        // null is passed in place of a Params object, so no query parameters are built. The raw
        // reply is kept in json before mapping.
        String json = MeiYaServer.getServer().doGet("/cserverCenter/get_server_pkg.html", null);
        // Gson returns null when json is null or empty.
        return new Gson().fromJson(json,ServerPkgInfo.class);
    }
}
