/*
 * Asks the server center to act on one scan item of one server and reads back the outcome.
 * optimizeWorkupItem sends serverId and itemId as GET parameters, and Gson maps the JSON reply
 * onto success and errorMsg. The class has no setters, so only Gson fills these fields.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 扫描项优化信息
 */
public class DetectionOptimizeInfo implements Serializable{

    @SerializedName("success")
    private boolean success;
    @SerializedName("errorMsg")
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public static DetectionOptimizeInfo optimizeWorkupItem(int serverId, int itemId) {
        Params params = new Params();
        params.put("serverId",serverId);
        params.put("itemId", itemId);
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/optimize_workup_item.html", params), DetectionOptimizeInfo.class);
    }
}
