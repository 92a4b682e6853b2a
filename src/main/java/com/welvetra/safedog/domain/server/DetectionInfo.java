/*
 * Fetches the latest check result for one server by sending its id in a GET request, and lets Gson
 * fill each field from the JSON key named in its annotation.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetectionInfo implements Serializable{
    @SerializedName("score")
    private Integer score;
    @SerializedName("time")
    private String time;
    @SerializedName("desc")
    private String desc;
    /**
     * Boolean health flag kept beside the integer healthy field; each is read from its own JSON
     * key, so a reply carrying only one leaves the other at its default, false or 0.
     */
    @SerializedName("isHealthy")
    @Deprecated
    private boolean isHealthy;
    @SerializedName("healthy")
    private int healthy;
    @SerializedName("riskItemCount")
    private int riskItemCount;
    @SerializedName("optimizeItemCount")
    private int optimizeItemCount;
    @SerializedName("totalWorkupItemCount")
    private int totalWorkupItemCount;


    /**
     * Boxed, so a reply without a score key gives null rather than 0.
     */
    public Integer getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isHealthy() {
        return isHealthy;
    }

    public int getHealthy(){
        return healthy;
    }

    public int getRiskItemCount(){
        return riskItemCount;
    }

    public int getOptimizeItemCount(){
        return optimizeItemCount;
    }

    public int getTotalWorkupItemCount(){
        return totalWorkupItemCount;
    }

    /**
     * Sends serverId as the only parameter; Gson returns null when the reply string is null or
     * empty, so callers must check the result before reading it.
     */
    public static DetectionInfo loadLastDetectionInfo(int serverId) {
        Params params = new Params();
        params.put("serverId", serverId);
        String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_LAST_WORKUP_INFO, params);
        return new Gson().fromJson(json, DetectionInfo.class);
    }

}
