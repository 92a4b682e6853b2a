/*
 * Holds the control panel data for one server as read from the server center. loadServerPanelById
 * posts serverId and Gson maps the JSON reply onto the fields. The class has only getters, so
 * nothing but Gson's reflection fills it.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器控制面板数据
 */
public class ServerPanel implements Serializable{

    @SerializedName("healthScore")
    private int healthScore;
    /**
     * Flags, scores and day counts are kept as the raw integers from the reply. This class gives
     * none of them a meaning or range, and each stays 0 when its key is missing.
     */
    @SerializedName("safeDogFlag")
    private int safeDogFlag;
    @SerializedName("webDogFlag")
    private int webDogFlag;
    @SerializedName("protDays")
    private int protDays;
    @SerializedName("isLoginMonitor")
    private boolean loginMonitor;
    @SerializedName("loginMonitorState")
    private int loginMonitorState;
    @SerializedName("isResMonitor")
    private boolean resMonitor;
    /**
     * Null when the reply lacks the key, as is exptUsableMonitors. Elements are Integer, so a JSON
     * null inside the list stays null.
     */
    @SerializedName("exptResMonitors")
    private List<Integer> exptResMonitors;
    @SerializedName("isUsableMonitor")
    private boolean usableMonitor;
    @SerializedName("exptUsableMonitors")
    private List<Integer> exptUsableMonitors;



    public int getHealthScore() {
        return healthScore;
    }

    public int getSafeDogFlag() {
        return safeDogFlag;
    }

    public int getWebDogFlag() {
        return webDogFlag;
    }

    public int getProtDays() {
        return protDays;
    }

    public boolean isLoginMonitor() {
        return loginMonitor;
    }

    public int getLoginMonitorState() {
        return loginMonitorState;
    }

    public boolean isResMonitor() {
        return resMonitor;
    }

    public boolean isUsableMonitor() {
        return usableMonitor;
    }

    public List<Integer> getExptResMonitors() {
        return exptResMonitors;
    }

    public List<Integer> getExptUsableMonitors() {
        return exptUsableMonitors;
    }

    public static final ServerPanel loadServerPanelById(int serverId){
        Params params = new Params();
        params.put("serverId",serverId);
        // Gson returns null for an empty reply.
        return new Gson().fromJson(MeiYaServer.getServer().doPost("/cserverCenter/panel_index.html", params), ServerPanel.class);
    }

}
