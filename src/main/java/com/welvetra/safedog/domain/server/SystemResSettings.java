/*
 * Reads and writes one server's resource-monitor settings over the shared server connection.
 * loadSystemResSettings sends a GET with the server id and lets Gson fill every field from the
 * reply. saveSystemResSettings POSTs the ten editable values from the fields and turns any reply
 * without a true "success" into a ResultException. resMonitorLimit only ever comes in from load
 * and is never sent back. The id is only filled from load when the reply carries "serverId", so
 * the caller should call setServerId before saving.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.base.commons.exception.ResultException;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 系统资源监控设置：监控间隔（分钟，0为关闭）、各项告警的统计时长与阈值
 */
public class SystemResSettings implements Serializable {

    /**
     * The only identifier that save sends. It stays 0 unless the load reply has "serverId" or
     * setServerId is called.
     */
    @SerializedName("serverId")
    private int serverId;
    /** CPU、内存、网络共用的监控间隔 */
    @SerializedName("cmnIntervalTime")
    private int cmnIntervalTime;
    /**
     * Disk keeps its own interval instead of using cmnIntervalTime. Disk has no stats-interval
     * field, only a threshold.
     */
    @SerializedName("diskIntervalTime")
    private int diskIntervalTime;
    @SerializedName("cpuAlarmStatsIntervalTime")
    private int cpuAlarmStatsIntervalTime;
    @SerializedName("networkAlarmStatsIntervalTime")
    private int networkAlarmStatsIntervalTime;
    @SerializedName("memAlarmStatsIntervalTime")
    private int memAlarmStatsIntervalTime;
    @SerializedName("cpuAlarmStatsValue")
    private int cpuAlarmStatsValue;
    @SerializedName("networkAlarmStatsValue")
    private int networkAlarmStatsValue;
    @SerializedName("memAlarmStatsValue")
    private int memAlarmStatsValue;
    @SerializedName("diskAlarmStatsValue")
    private int diskAlarmStatsValue;
    /** 套餐允许的最小监控间隔：1 或 10 分钟 */
    @SerializedName("resMonitorLimit")
    private int resMonitorLimit;

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getCmnIntervalTime() {
        return cmnIntervalTime;
    }

    public void setCmnIntervalTime(int cmnIntervalTime) {
        this.cmnIntervalTime = cmnIntervalTime;
    }

    public int getDiskIntervalTime() {
        return diskIntervalTime;
    }

    public void setDiskIntervalTime(int diskIntervalTime) {
        this.diskIntervalTime = diskIntervalTime;
    }

    public int getCpuAlarmStatsIntervalTime() {
        return cpuAlarmStatsIntervalTime;
    }

    public void setCpuAlarmStatsIntervalTime(int cpuAlarmStatsIntervalTime) {
        this.cpuAlarmStatsIntervalTime = cpuAlarmStatsIntervalTime;
    }

    public int getNetworkAlarmStatsIntervalTime() {
        return networkAlarmStatsIntervalTime;
    }

    public void setNetworkAlarmStatsIntervalTime(int networkAlarmStatsIntervalTime) {
        this.networkAlarmStatsIntervalTime = networkAlarmStatsIntervalTime;
    }

    public int getMemAlarmStatsIntervalTime() {
        return memAlarmStatsIntervalTime;
    }

    public void setMemAlarmStatsIntervalTime(int memAlarmStatsIntervalTime) {
        this.memAlarmStatsIntervalTime = memAlarmStatsIntervalTime;
    }

    public int getCpuAlarmStatsValue() {
        return cpuAlarmStatsValue;
    }

    public void setCpuAlarmStatsValue(int cpuAlarmStatsValue) {
        this.cpuAlarmStatsValue = cpuAlarmStatsValue;
    }

    public int getNetworkAlarmStatsValue() {
        return networkAlarmStatsValue;
    }

    public void setNetworkAlarmStatsValue(int networkAlarmStatsValue) {
        this.networkAlarmStatsValue = networkAlarmStatsValue;
    }

    public int getMemAlarmStatsValue() {
        return memAlarmStatsValue;
    }

    public void setMemAlarmStatsValue(int memAlarmStatsValue) {
        this.memAlarmStatsValue = memAlarmStatsValue;
    }

    public int getDiskAlarmStatsValue() {
        return diskAlarmStatsValue;
    }

    public void setDiskAlarmStatsValue(int diskAlarmStatsValue) {
        this.diskAlarmStatsValue = diskAlarmStatsValue;
    }

    /**
     * There is no setter and save never sends it. It bounds what the screen may offer, not what
     * gets stored.
     */
    public int getResMonitorLimit() {
        return resMonitorLimit;
    }

    /**
     * Keys missing from the reply leave their int fields at 0, so a sparse reply reads as
     * "monitoring off" for those intervals.
     */
    public static SystemResSettings loadSystemResSettings(int serverId) {
        Params params = new Params();
        params.put("serverId", serverId);
        String json = MeiYaServer.getServer().doGet("/cserverCenter/res_monitor_setting.html", params);
        return new Gson().fromJson(json, SystemResSettings.class);
    }

    /**
     * 保存设置（-1 表示未填写），失败时抛出 ResultException
     */
    public static Boolean saveSystemResSettings(SystemResSettings settings) {
        // Every value is sent as it is, with no range check against resMonitorLimit. The caller
        // has to keep intervals at or above that limit.
        Params params = new Params();
        params.put("serverId", settings.serverId);
        params.put("cmnIntervalTime", settings.cmnIntervalTime);
        params.put("diskIntervalTime", settings.diskIntervalTime);
        params.put("cpuAlarmStatsIntervalTime", settings.cpuAlarmStatsIntervalTime);
        params.put("networkAlarmStatsIntervalTime", settings.networkAlarmStatsIntervalTime);
        params.put("memAlarmStatsIntervalTime", settings.memAlarmStatsIntervalTime);
        params.put("cpuAlarmStatsValue", settings.cpuAlarmStatsValue);
        params.put("networkAlarmStatsValue", settings.networkAlarmStatsValue);
        params.put("memAlarmStatsValue", settings.memAlarmStatsValue);
        params.put("diskAlarmStatsValue", settings.diskAlarmStatsValue);
        JsonObject result = new Gson().fromJson(
                MeiYaServer.getServer().doPost("/cserverCenter/save_res_monitor_setting.html", params), JsonObject.class);
        // This fails in three cases: the body parses to null, there is no "success" key, or the
        // flag is false. For example, {"success":false,"errorMsg":"x"} throws
        // ResultException("x"), and a reply with no errorMsg throws with an empty message.
        if (result == null || !result.has("success") || !result.get("success").getAsBoolean()) {
            throw new ResultException(result != null && result.has("errorMsg") ? result.get("errorMsg").getAsString() : "");
        }
        // The method never returns false, because every failure throws instead. Callers only need
        // to catch ResultException.
        return Boolean.TRUE;
    }
}
