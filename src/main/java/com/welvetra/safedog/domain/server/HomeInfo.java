/*
 * Holds the home page summary, loaded with a GET and parsed by Gson, plus a separate deprecated
 * poll that fetches a safety broadcast on its own.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.helper.JsonUtils;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeInfo implements Serializable{
    @SerializedName("pm25Level")
    private int pm25Level;
    @SerializedName("pm25Msg")
    private String pm25Msg;
    @SerializedName("totalServerCount")
    private int totalServerCount;
    @SerializedName("expServerCount")
    private int expServerCount;
    @SerializedName("totalAlarmCount")
    private int totalAlarmCount;
    /**
     * Gson maps the isSign key straight to this field; when the key is absent it stays false.
     */
    @SerializedName("isSign")
    private boolean isSign;
    /**
     * Same SafeBroadcast type that HeartActive.pollSafeBroadcast fills under its 1002 key.
     */
    @SerializedName("safeBroadcast")
    private SafeBroadcast safeBroadcast;
    @SerializedName("pm25ExpItem")
    private String pm25ExpItem;

    public int getPm25Level(){
        return pm25Level;
    }

    public String getPm25Msg(){
        return pm25Msg;
    }

    public int getTotalServerCount() {
        return totalServerCount;
    }

    public int getExpServerCount() {
        return expServerCount;
    }

    public int getTotalAlarmCount() {
        return totalAlarmCount;
    }

    public boolean isSign() {
        return isSign;
    }

    public SafeBroadcast getSafeBroadcast() {
        return safeBroadcast;
    }

    public String getPm25ExpItem(){
        return pm25ExpItem;
    }

    /**
     * 加载首页信息，包括提醒信息（服务器总数，产生异常数，产生风险告警数），天气数据，是否签到标志，首条安全播报
     */
    public static HomeInfo loadHomeInfo() {
        // Unlike pollSafeBroadcast, this parses the reply with no isGoodJson check, so malformed
        // JSON surfaces as a Gson exception instead of null.
        String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_HOME_INFO, null);
        return new Gson().fromJson(json, HomeInfo.class);
    }

    /**
     * 查询安全播报
     */
    @Deprecated
    public final static SafeBroadcast pollSafeBroadcast(){
        String json =
                MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_SAFE_BROADCAST, null);
        SafeBroadcast broadcast = null;
        // A reply rejected by isGoodJson makes the method return null.
        if(JsonUtils.isGoodJson(json)){
            broadcast = new Gson().fromJson(json, SafeBroadcast.class);
        }

        return broadcast;
    }
}
